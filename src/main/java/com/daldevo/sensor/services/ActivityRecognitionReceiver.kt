/*
 * Handles activity recognition broadcasts delivered through the PendingIntent from
 * createPendingIntent and decides whether a sample should start a journey. While a journey is in
 * progress, it only stops sampling. Otherwise it logs the ranked activities to Analytics and asks
 * the foreground service controller to start the location service if required. When the sample
 * counts as driving, it also tells the location service to start recording and stops sampling. Its
 * collaborators are injected lazily through Koin.
 */
package com.daldevo.sensor.services

import analytics.Analytics
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import beacon.ActivityRecognitionControl
import beacon.BeaconTracker
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import com.daldevo.abstractionsutils.models.JourneyStatus
import logging.AppLogger
import org.json.JSONArray
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.HashMap

class ActivityRecognitionReceiver: BroadcastReceiver(), KoinComponent {

    private val journeyManager by inject<ActivityRecognitionControl>()
    private val journeyStatus by inject<JourneyStatus>()
    private val trackingUtil by inject<ForegroundServiceController>()
    private val beaconStore by inject<BeaconTracker>()

    /**
     * Takes the first 3 activities that are not UNKNOWN and reports whether any of them
     * with a confidence above 40 is IN_VEHICLE.
     */
    private fun containsDrivingActivity(detectedActivities: List<DetectedActivity>): Boolean {
        // UNKNOWN is dropped before take, so it never uses up one of the three slots;
        // confidence must exceed 40, so exactly 40 is ignored. Example: IN_VEHICLE 45, STILL 30,
        // UNKNOWN 20, ON_FOOT 20, WALKING 10 leaves IN_VEHICLE, STILL, ON_FOOT as the first three, so
        // this returns true.
        val typesSeen = detectedActivities
            .filter { it.type != DetectedActivity.UNKNOWN }
            .take(3)
            .filter { it.confidence > 40 }
            .map { it.type }

        return typesSeen.contains(DetectedActivity.IN_VEHICLE)
    }

    /**
     * Sends one Analytics event named s with a single "activities" property. That property is a
     * JSON array with one entry per activity, where rank is the list index, type is the readable
     * name and confidence is the raw score.
     */
    private fun logActivities(s: String, list: List<DetectedActivity>) {
        val map = HashMap<String, Any?>()
        val array = JSONArray()
        for (i in list.indices) {
            val obj = JSONObject()
            obj.put("rank", i)
            obj.put("type", activityName(list[i].type))
            obj.put("confidence", list[i].confidence)
            array.put(obj)
        }
        map["activities"] = array
        Analytics.trackEvent(s, map)
    }


    /**
     * Known DetectedActivity constants map to readable names, and any other code falls back to its
     * number as text.
     */
    private fun activityName(type: Int): String {
        return when(type) {
            DetectedActivity.IN_VEHICLE -> "IN_VEHICLE"
            DetectedActivity.ON_BICYCLE-> "ON_BICYCLE"
            DetectedActivity.ON_FOOT -> "ON_FOOT"
            DetectedActivity.STILL -> "STILL"
            DetectedActivity.TILTING -> "TILTING"
            DetectedActivity.WALKING -> "WALKING"
            DetectedActivity.RUNNING -> "RUNNING"
            DetectedActivity.UNKNOWN -> "UNKNOWN"
            else -> type.toString()
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {

        // This runs before the intent is read, so an active journey stops sampling even when the
        // broadcast is null or carries no result.
        if (journeyStatus.isJourneyInProgress) {
            AppLogger.info("journey already active - cancelling activity sampling recognition")
            journeyManager.stopSampling()
            return
        }

        intent ?: return

        val result = ActivityRecognitionResult.extractResult(intent)
        // extractResult gives null when the intent holds no recognition result, and in that case
        // nothing is logged or started.
        val probableActivities = result?.probableActivities ?: return

        logActivities("got sampled activities", probableActivities)

        val containsDrivingActivity = containsDrivingActivity(probableActivities)

        AppLogger.info("Checking if need to start FG service from Activity Recognition Sampling Service")
        // This runs on every sample that gets this far, whether or not it looks like driving.
        trackingUtil.startLocationServiceIfRequired()

        if (containsDrivingActivity) {
            Analytics.trackEvent("sampling starting journey beacon + invehicleactvity")
            AppLogger.info("starting journey from activity recog sampling event")
            trackingUtil.tellLocationService(null, "com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_RECODRING_NOW")

            // cancel sampling as well as journey started
            journeyManager.stopSampling()
        } else {
            AppLogger.info("beacon last seen at: ${beaconStore.lastSeenDate}, but sampled activity is not driving")
        }
    }

    companion object {
        fun createPendingIntent(context: Context) : PendingIntent {

            val intent = Intent("com.quaravik.ACTIVITY_RECOGNITION_UPDATE")
            intent.setClass(context, ActivityRecognitionReceiver::class.java)
            // From API 31 a PendingIntent must declare its mutability, and FLAG_MUTABLE lets the
            // result be filled into the intent when it is delivered. The fixed request code 4521
            // together with FLAG_UPDATE_CURRENT makes repeated calls reuse and update one
            // PendingIntent rather than create another.
            return if (Build.VERSION.SDK_INT >= 31) {
                PendingIntent.getBroadcast(context, 4521, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)!!
            } else {
                PendingIntent.getBroadcast(context, 4521, intent, PendingIntent.FLAG_UPDATE_CURRENT)!!
            }

        }
    }
}
