/*
 * Holds the attribute key named EngineCapabilities, returned by getCapabilitiesKey, and a private
 * one-element set built from HttpTimeout.Plugin.
 */
package engine;

import java.util.Set;

import io.ktor.client.plugins.HttpTimeout;
import io.ktor.util.AttributeKey;
import kotlin.collections.SetsKt;

public abstract class EngineAttributes {

    private static final AttributeKey capabilitiesKey = new AttributeKey("EngineCapabilities");
    private static final Set supportedHeaders = SetsKt.setOf(HttpTimeout.Plugin);

    public static final AttributeKey getCapabilitiesKey() {
        return capabilitiesKey;
    }
}
