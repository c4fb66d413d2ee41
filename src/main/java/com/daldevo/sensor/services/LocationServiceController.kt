package com.daldevo.sensor.services

import android.content.Intent
import app.journey3.ChangeListener
import app.journey4.LocationRecorderDelegate

interface LocationServiceController : ChangeListener, LocationRecorderDelegate {
    fun bindService(service: QuaravikLocationService)

    fun unbindService(service: QuaravikLocationService)

    fun startService()

    fun stopTracking()

    val config: LocationServiceConfig

    fun setConfig(config: LocationServiceConfig)

    suspend fun handleIntent(intent: Intent)

    suspend fun handleJourneyEndFromIntent(intent: Intent, endTracking: Boolean = true, upload: Boolean = true)

    suspend fun handleJourneyEnd(endTracking: Boolean = true, upload: Boolean = true, showOnMap: Boolean = false)

    fun isValidAction(intent: Intent, startAction: String, startId: Int, startStickyId: Int): Boolean

    fun onDestroy()

    fun stopLocationUpdates()

    fun release()
}
