package com.daldevo.sensor.services

import androidx.lifecycle.LifecycleEventObserver
import com.daldevo.abstractionsutils.models.JourneyObject

/**
 * Starts the sensor when it should run (implemented by StartSensorImpl). Every epochMillis is a
 * wall-clock millisecond time; where omitted it is the current time.
 */
interface SensorWakeController : LifecycleEventObserver {

    fun isJourneyStale(epochMillis: Long): Boolean

    fun isSensorRunning(): Boolean

    fun shouldTryToStartSensorIfNotRunning(epochMillis: Long = System.currentTimeMillis()): Boolean

    fun startSensorIfRequired(
        force: Boolean,
        trigger: JourneyObject.WakeTrigger? = null,
        ignoreServiceCheck: Boolean = false,
        epochMillis: Long = System.currentTimeMillis()
    )

    suspend fun tryToRegisterDevice(
        force: Boolean,
        epochMillis: Long = System.currentTimeMillis(),
        trigger: JourneyObject.WakeTrigger? = null
    ): Boolean
}
