package app.device;

import kotlin.coroutines.Continuation;

public interface DeviceRegistrar {

    /**
     * Kotlin suspend function seen from Java: returns the result or the suspension marker.
     */
    Object registerDeviceIfNecessary(Continuation continuation);
}
