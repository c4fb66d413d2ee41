package app.device

interface DeviceRegistrar {

    /**
     * Registers the device with the server when it has no registration for the current app version.
     */
    suspend fun registerDeviceIfNecessary()
}
