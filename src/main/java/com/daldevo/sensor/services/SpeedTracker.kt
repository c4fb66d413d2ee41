/*
 * Starts and stops location-based speed tracking reported to a CarSpeedListener, with a 300
 * millisecond interval by default.
 */
package com.daldevo.sensor.services

import app.journey3.CarSpeedListener
import app.journey3.MonitorCallback

interface SpeedTracker : MonitorCallback {
    fun isSpeedTracking(): Boolean

    fun stopSpeedTracking()

    fun trackLocationSpeed(intervalMillis: Int = 300, onChange: CarSpeedListener)

    fun hasSpeedFix(): Boolean
}
