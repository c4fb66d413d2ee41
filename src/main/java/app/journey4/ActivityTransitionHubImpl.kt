/*
 * Coordinates one shared activity-recognition registration with per-type local receivers.
 * startTracking either issues the registration request and records the requesting type as pending,
 * or adds the type's receiver at once when a request is active or already pending. stopTracking
 * unregisters the receiver and removes updates from the client when the last tracked type leaves.
 * State shared between calls and the task callbacks lives in the tracked list, the two request
 * flags and pendingType. The success callback reads all of them to decide whether to keep or undo
 * the registration.
 */
package app.journey4

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import logging.AppLogger
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import com.daldevo.sensor.services.ActivityTransitionReceiver

/**
 * One activity-recognition request is shared by all tracked types. It is made when the first type
 * starts, and removed from the client only when the last type stops. Each type also gets its own
 * local receiver.
 */
class ActivityTransitionHubImpl(
    private val pendingIntent: PendingIntent,
    private val localBroadcastManager: LocalBroadcastManager,
    private val activityRecognitionClient: ActivityRecognitionClient
) : ActivityTransitionHub {

    /**
     * Types whose receivers are registered. Membership is by TransitionType, so each type appears
     * at most once, and a size of one in stopTracking means the last type is leaving.
     */
    private val trackedTransitions = mutableListOf<TransitionType>()
    /**
     * True from issuing the registration request until its success or failure callback runs. While
     * it is set, startTracking skips a second request and adds receivers directly.
     */
    private var requestPending = false
    /** Set while a registration request has succeeded and has not been removed. */
    private var requestActive = false
    /** The type whose receiver the pending request will add; cleared if it stops while pending. */
    private var pendingType: TransitionType? = null
    /**
     * Sent as one request for every tracked type: enter and exit for in vehicle, walking, still,
     * bicycle and running, ten transitions in all.
     */
    private val transitionList = arrayListOf(
        ActivityTransition
            .Builder()
            .setActivityType(DetectedActivity.IN_VEHICLE)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
            .build(),
        ActivityTransition
            .Builder()
            .setActivityType(DetectedActivity.IN_VEHICLE)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
            .build(),
        ActivityTransition
            .Builder()
            .setActivityType(DetectedActivity.WALKING)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
            .build(),
        ActivityTransition
            .Builder()
            .setActivityType(DetectedActivity.WALKING)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
            .build(),
        ActivityTransition
            .Builder()
            .setActivityType(DetectedActivity.STILL)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
            .build(),
        ActivityTransition
            .Builder()
            .setActivityType(DetectedActivity.STILL)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
            .build(),
        ActivityTransition
            .Builder()
            .setActivityType(DetectedActivity.ON_BICYCLE)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
            .build(),
        ActivityTransition
            .Builder()
            .setActivityType(DetectedActivity.ON_BICYCLE)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
            .build(),
        ActivityTransition
            .Builder()
            .setActivityType(DetectedActivity.RUNNING)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
            .build(),
        ActivityTransition
            .Builder()
            .setActivityType(DetectedActivity.RUNNING)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
            .build()
    )

    override fun logTrackedTransitions() {
        AppLogger.debug("Tracking ${trackedTransitions.size} activity transitions:-")
        trackedTransitions.forEach {
            AppLogger.debug(
                "TrackActivityTransitionHubImpl: currently tracking $it")
        }
    }

    override fun stopTracking(
        trackActivityTransition: TrackActivityTransition,
        transitionReceiver: BroadcastReceiver
    ) {
        AppLogger.debug("TrackActivityTransitionHubImpl: stop tracking ${trackActivityTransition.type}")
        if (isTracking(trackActivityTransition)) {
            // Size 1 is checked before the type is removed, so it means this is the last tracked
            // type. Clearing requestActive makes the next startTracking issue a fresh request.
            if (trackedTransitions.size == 1) {
                activityRecognitionClient.removeActivityTransitionUpdates(pendingIntent)
                requestActive = false
            }
            trackedTransitions.remove(trackActivityTransition.type)
            // A failure here is logged and not rethrown; the type has already left the list by
            // this point.
            try {
                localBroadcastManager.unregisterReceiver(transitionReceiver)
            } catch (e: Exception) {
                AppLogger.recoverableError(e, "could not unregister ${trackActivityTransition.type} receiver for local broadcast"
                )
            }
        } else if (requestPending && pendingType == trackActivityTransition.type) {
            // The type stopped before its registration finished. Clearing pendingType tells the
            // success callback not to add its receiver, and to remove updates again if nothing
            // else is tracked.
            pendingType = null
        }
    }

    override fun startTracking(
        trackActivityTransition: TrackActivityTransition,
        transitionReceiver: BroadcastReceiver
    ) {
        // The first tracked transition registers for activity transition updates
        if (!requestActive && !requestPending) {
            requestPending = true
            pendingType = trackActivityTransition.type
            val request = ActivityTransitionRequest(transitionList)
            val registrationTask = activityRecognitionClient
                .requestActivityTransitionUpdates(request, pendingIntent)
            AppLogger.debug("TrackActivityTransitionHubImpl: tracking ${trackActivityTransition.type}")
            // The first type's receiver is added only inside the success callback. On the failure
            // path it is never added, so a later startTracking issues the request
            // again.
            registrationTask.addOnSuccessListener {
                requestActive = true
                // Example: A starts, then B starts while A's request is pending, so B is added at
                // once. A then stops, which clears pendingType. Here pendingType is null but the
                // list holds B, so the registration is kept for B.
                if (pendingType != null) {
                    addTransitionReceiver(trackActivityTransition, transitionReceiver)
                } else if (trackedTransitions.isEmpty()) {
                    activityRecognitionClient.removeActivityTransitionUpdates(pendingIntent)
                    requestActive = false
                }
                requestPending = false
            }
            registrationTask.addOnFailureListener {
                AppLogger.error(it,
                    "failed to add activity transition detection for ${trackActivityTransition.type}"
                )
                // Both flags drop back, so the next startTracking retries the request. Receivers
                // added through the else branch while the request was pending stay in the list.
                requestActive = false
                requestPending = false
            }
        } else {
            // Reached while a request is active or still pending. The receiver is added now,
            // without waiting for the pending request's outcome.
            addTransitionReceiver(trackActivityTransition, transitionReceiver)
        }
    }

    /**
     * Compares only TransitionType, so a different TrackActivityTransition object with the same
     * type counts as tracked.
     */
    fun isTracking(trackActivityTransition: TrackActivityTransition): Boolean {
        return trackedTransitions.contains(trackActivityTransition.type)
    }

    private fun addTransitionReceiver(
        trackActivityTransition: TrackActivityTransition,
        receiver: BroadcastReceiver
    ) {
        // A second start for a type that is already tracked is ignored, and the receiver passed
        // with it is never registered.
        if (!isTracking(trackActivityTransition)) {
            trackedTransitions.add(trackActivityTransition.type)
            localBroadcastManager.registerReceiver(
                receiver, trackActivityTransition.intentFilter)
            AppLogger.debug("set-up local broadcast so LocationService will be told via local broadcast when ${trackActivityTransition.type}")
        }
    }

    companion object {
        fun createActivityRecognitionIntent(context: Context): PendingIntent {
            val requestCode = 13383
            val intent = Intent("com.quaravik.ACTIVITY_RECOGNITION")
            // setClass makes the broadcast explicit, so it goes to ActivityTransitionReceiver
            // rather than to any receiver matching the action.
            intent.setClass(context, ActivityTransitionReceiver::class.java)
            intent.addCategory("ACTIVITY_RECOGNITION")
            // Android 12 and later require a mutability flag; mutable lets the recognition client
            // attach its transition results to the intent. FLAG_UPDATE_CURRENT replaces the extras
            // of an existing matching PendingIntent instead of creating another.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            return PendingIntent.getBroadcast(context, requestCode, intent, flags)
        }
    }
}
