package app.device

/**
 * The device's own permission, power and sensor state (implemented by DevicePermissionsImpl).
 */
interface DevicePermissions {
    fun hasPermission(permissionType: String): Boolean
    fun isBackgroundRestricted2(): Boolean
    fun isBatteryOptimizationIgnored(): Boolean
    fun isLocationEnabled(): Boolean
    fun isPowerSaveMode2(): Boolean
    fun isGyroscopeAvailable(): Boolean
    fun isAccelerometerAvailable(): Boolean
    fun isNotificationChannelEnabled(): Boolean
    fun areNotificationsEnabled(): Boolean
    /** Starts the hibernation lookup; isHibernating reflects it once the result arrives. */
    suspend fun checkUnusedAppRestrictions()
    fun isHibernating(): Boolean
}
