/*
 * Reads an input stream into a String, passing read failures up as IOException.
 */
package app.device;

import java.io.IOException;
import java.io.InputStream;

public interface StreamReader {
    String readText(InputStream inputStream) throws IOException;
}
