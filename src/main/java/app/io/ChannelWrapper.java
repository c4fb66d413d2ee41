/*
 * Wraps a ktor ByteChannel in a ReaderJob, the counterpart of ChannelFactory.
 */
package app.io;

import io.ktor.utils.io.ByteChannel;
import io.ktor.utils.io.ReaderJob;

public interface ChannelWrapper {
    ReaderJob wrapChannel(final ByteChannel channel);
}
