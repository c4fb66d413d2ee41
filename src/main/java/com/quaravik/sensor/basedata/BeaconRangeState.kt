package com.quaravik.sensor.basedata

/**
 * Use this enum to determine the current status of beacon ranging
 */
enum class BeaconRangeState {
    /**
     * As the first entry, UNREGISTERED has ordinal 0.
     */
    UNREGISTERED,
    ACTIVE,
    INACTIVE,
    SCANNING
}
