package com.quaravik.sensor.logindata

/**
 * The phone device id and the beacon device id returned by device registration
 */
internal data class IDs(val phoneDeviceId: Int, val beaconDeviceId: String)
