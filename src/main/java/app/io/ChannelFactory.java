/*
 * Opens a ktor WriterJob over a given ByteChannel.
 */
package app.io;

import io.ktor.utils.io.ByteChannel;
import io.ktor.utils.io.WriterJob;

public interface ChannelFactory {
    WriterJob openChannel(final ByteChannel channel);
}
