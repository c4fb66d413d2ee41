/*
 * Declares control of QuaravikLocationService: binding or attaching it, holding its
 * LocationServiceConfig, switching between listening for a driving start and recording, and ending
 * journeys from an intent, an auto-stop, a manual stop or a direct call. It also takes the
 * ChangeListener and LocationRecorderDelegate callbacks. Both suspending journey-end calls upload
 * by default.
 */
package com.daldevo.sensor.services

import android.content.Intent
import app.journey3.ChangeListener
import app.journey4.LocationRecorderDelegate

interface LocationServiceController : ChangeListener, LocationRecorderDelegate {
    fun bindService(service: QuaravikLocationService)

    fun attachService(service: QuaravikLocationService)

    fun onDrivingStarts()

    fun stopListeningForDrivingStart()

    val config: LocationServiceConfig

    fun setConfig(config: LocationServiceConfig)

    suspend fun willStopService(intent: Intent)

    suspend fun handleJourneyEndFromIntent(intent: Intent, endTracking: Boolean = true, upload: Boolean = true)

    suspend fun handleJourneyEnd(forceUpload: Boolean = true, goIdle: Boolean = true, beaconDataRowRequired: Boolean = false)

    fun endJourneyOnAutoStop(intent: Intent, intentAction: String, flags: Int, startId: Int): Boolean

    fun endJourneyManually()

    fun startListeningForDrivingStart()

    fun startRecordingNow()
}
