/*
 * Contract for starting and stopping monitoring. By default, starting leaves driving disabled and
 * passes no wake trigger.
 */
package com.quaravik.sensor.basedata

import com.daldevo.abstractionsutils.models.JourneyObject

interface SensorController {
    fun startDrivingAndBeaconMonitoring(drivingEnabled: Boolean = false, wakeTrigger: JourneyObject.WakeTrigger? = null)
    fun stopRecording()

    companion object {
        const val INTENTIONALLY_DISABLED: String = "com.quaravik.sensor.intentionally_disabled_monitoring"
    }
}
