package engine;

import java.util.Set;

import collections.Sets;

public abstract class EngineAttributes {

    private static final kf.a_2 capabilitiesKey = new kf.a_2("EngineCapabilities");
    private static final Set supportedHeaders = Sets.setOf(io.ktor.client.plugins.h_2.d);

    /**
     * Always returns the same key instance, created once when the class loads.
     */
    public static final kf.a_2 getCapabilitiesKey() {
        return capabilitiesKey;
    }
}
