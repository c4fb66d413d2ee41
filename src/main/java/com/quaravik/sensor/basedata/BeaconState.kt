/*
 * Pairs a beacon ranging status with the beacon's major number.
 */
package com.quaravik.sensor.basedata

data class BeaconState(
    val status: BeaconRangeState,
    val major: Int
)
