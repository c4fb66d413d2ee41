package com.daldevo.sensor.services

import androidx.lifecycle.LifecycleEventObserver
import com.daldevo.abstractionsutils.models.JourneyObject

interface SensorWakeController : LifecycleEventObserver {
    /**
     * Every epochMillis in this interface is a wall-clock millisecond time; the defaults read
     * System.currentTimeMillis() when the call runs.
     */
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
