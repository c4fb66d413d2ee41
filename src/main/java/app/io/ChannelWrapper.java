package app.io;

import io.ktor.utils.io.c_2;
import io.ktor.utils.io.v_2;

/**
 * This has a single abstract method, so a lambda can implement it.
 */
public interface ChannelWrapper {
    v_2 wrapChannel(final c_2 channel);
}
