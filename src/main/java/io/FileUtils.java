/*
 * Static entry point that forwards each file read, write and walk call unchanged to BaseFileUtils,
 * FileTextUtils or FileWalkUtils, adding no logic of its own.
 */
package io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

public abstract class FileUtils extends BaseFileUtils {

    public static boolean readText(File fl) {
        return BaseFileUtils.readText(fl);
    }


    /**
     * direction, mask and marker pass through as given; their meaning is set by FileWalkUtils.
     */
    public static FileWalk walk(File fl, Direction direction, int mask, Object marker) {
        return FileWalkUtils.walk(fl, direction, mask, marker);
    }

    public static byte[] readBytes(File fl) {
        return FileTextUtils.readBytes(fl);
    }

    /**
     * Unlike the other forwarders, this one declares IOException from the underlying write.
     */
    public static void writeText(File fl,  String text, Charset charset, int mask, Object marker) throws IOException {
        FileTextUtils.writeText(fl, text, charset, mask, marker);
    }
}
