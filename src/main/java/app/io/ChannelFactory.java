package app.io;

import io.ktor.utils.io.c_2;
import io.ktor.utils.io.y_2;

/**
 * This has a single abstract method, so a lambda can implement it.
 */
public interface ChannelFactory {
    y_2 openChannel(final c_2 channel);
}
