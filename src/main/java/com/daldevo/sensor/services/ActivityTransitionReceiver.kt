/*
 * Reacts to activity-recognition transition broadcasts from Google Play services by logging every
 * event to analytics and deriving four flags: driving started, driving ended, phone started moving
 * and phone went still. It then asks the foreground-service controller to start location tracking
 * if required, and re-broadcasts the outcome in-process through LocalBroadcastManager. The private
 * predicates all read the same extracted result, and onReceive calls them in turn only after
 * hasResult confirms the intent carries transition data. Both dependencies come from Koin and are
 * resolved lazily on first use.
 */
package com.daldevo.sensor.services

import analytics.Analytics
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionResult
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActivityTransitionReceiver : BroadcastReceiver(), KoinComponent {
    /**
     * Koin resolves these only when the getters are first called, so a broadcast without a
     * transition result never constructs either dependency.
     */
    private val dispatcherLazy: Lazy<LocalBroadcastManager> = inject()
    private val foregroundServiceLazy: Lazy<ForegroundServiceController> = inject()
    private fun getDispatcher(): LocalBroadcastManager = dispatcherLazy.value
    private fun getForegroundService(): ForegroundServiceController = foregroundServiceLazy.value

    /**
     * An ENTER into any of these types counts as the phone starting to move; STILL, TILTING and
     * UNKNOWN are absent, so entering them never does.
     */
    private val movingActivityTypes = listOf(
        com.google.android.gms.location.DetectedActivity.WALKING,
        com.google.android.gms.location.DetectedActivity.ON_BICYCLE,
        com.google.android.gms.location.DetectedActivity.RUNNING,
        com.google.android.gms.location.DetectedActivity.ON_FOOT,
        com.google.android.gms.location.DetectedActivity.IN_VEHICLE
    )

    private fun logTransitions(result: ActivityTransitionResult?) {
        // Events are keyed by their hashCode so that several fit in one map; for example, an
        // IN_VEHICLE exit plus a WALKING enter give two entries and "2 results" in the event name,
        // while a null result logs 0.
        val transitionsMap = HashMap<String, String>()
        result?.transitionEvents?.forEach { e ->
            val activity = activityTypeName(e.activityType)
            // Any transition type other than ENTER is reported as "exit".
            val transition = when (e.transitionType) {
                ActivityTransition.ACTIVITY_TRANSITION_ENTER -> "enter"
                else -> "exit"
            }
            transitionsMap[e.hashCode().toString()] = "$transition $activity"
        }
        Analytics.logEvent("ActivityTransitionReceiver: activity transition ${transitionsMap.size} results", transitionsMap)
    }

    private fun startForegroundServiceIfNeeded(context: Context) {
        AppLogger.info("ActivityTransitionReceiver: Checking if need to start FG service")
        // This runs on every transition result, whatever the derived flags are; the controller
        // decides whether a start is actually needed.
        getForegroundService().startLocationServiceIfRequired(false)
    }

    private fun buildDrivingIntent(
        wasEnterDrivingTransition: Boolean,
        wasDrivingExitTransition: Boolean
    ) = Intent().also { intent ->
        intent.addCategory("com.quaravik.CATEGORY_DRIVING_CHANGE")
        // Enter wins when both flags are true; for example, an IN_VEHICLE enter together with a
        // STILL enter selects the start action.
        when {
            wasEnterDrivingTransition -> {
                intent.action = "com.quaravik.DRIVING_START_ACTION"
                // FLAG_RECEIVER_REPLACE_PENDING lets a newer matching broadcast replace one that
                // is still waiting for delivery, so quick successive transitions collapse.
                intent.flags = Intent.FLAG_RECEIVER_REPLACE_PENDING
            }
            wasDrivingExitTransition -> {
                intent.action = "com.quaravik.DRIVING_END_ACTION"
                intent.flags = Intent.FLAG_RECEIVER_REPLACE_PENDING
            }
        }
    }

    private fun buildPhoneMovingIntent(
        wasPhoneMovingEnter: Boolean,
        wasPhoneMovingExit: Boolean
    ): Intent? {
        // Returning null lets onReceive skip the broadcast when neither moving nor still was
        // entered.
        if (!wasPhoneMovingEnter && !wasPhoneMovingExit) {
            return null
        }

        return Intent().also { intent ->
            intent.addCategory("CATEGORY_PHONE_MOVING_CHANGE")
            // As with driving, an enter takes priority over a still-enter in the same result.
            when {
                wasPhoneMovingEnter -> {
                    intent.action = "com.quaravik.MOVING_PHONE_START_ACTION"
                    intent.flags = Intent.FLAG_RECEIVER_REPLACE_PENDING
                }
                wasPhoneMovingExit -> {
                    intent.action = "com.quaravik.MOVING_PHONE_END_ACTION"
                    intent.flags = Intent.FLAG_RECEIVER_REPLACE_PENDING
                }
            }
        }
    }

    private fun activityTypeName(type: Int): String {
        return when (type) {
            com.google.android.gms.location.DetectedActivity.IN_VEHICLE -> "IN_VEHICLE"
            com.google.android.gms.location.DetectedActivity.ON_BICYCLE -> "ON_BICYCLE"
            com.google.android.gms.location.DetectedActivity.ON_FOOT -> "ON_FOOT"
            com.google.android.gms.location.DetectedActivity.STILL -> "STILL"
            com.google.android.gms.location.DetectedActivity.UNKNOWN -> "UNKNOWN"
            com.google.android.gms.location.DetectedActivity.TILTING -> "TILTING"
            com.google.android.gms.location.DetectedActivity.WALKING -> "WALKING"
            com.google.android.gms.location.DetectedActivity.RUNNING -> "RUNNING"
            else -> type.toString()
        }
    }

    private fun hasPhoneMovingEnter(result: ActivityTransitionResult?) =
        result?.transitionEvents?.any {
            it.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER && movingActivityTypes.contains(it.activityType)
    } ?: false

    private fun hasStillEnter(result: ActivityTransitionResult?) =
        result?.transitionEvents?.any {
            // onReceive treats entering STILL as the phone-moving exit signal.
            it.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER && it.activityType == com.google.android.gms.location.DetectedActivity.STILL
        } ?: false

    private fun hasDrivingEnter(result: ActivityTransitionResult?) =
        result?.transitionEvents?.any {
            it.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER && it.activityType == com.google.android.gms.location.DetectedActivity.IN_VEHICLE
        } ?: false

    private fun hasDrivingExit(result: ActivityTransitionResult?) =
        result?.transitionEvents?.any {
            (
                it.transitionType == ActivityTransition.ACTIVITY_TRANSITION_EXIT &&
                    it.activityType == com.google.android.gms.location.DetectedActivity.IN_VEHICLE
                ) ||
                (
                    it.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER &&
                        it.activityType != com.google.android.gms.location.DetectedActivity.IN_VEHICLE
                    )
        } ?: false

    override fun onReceive(context: Context, intent: Intent) {
        // hasResult guards extractResult; intents without transition data are ignored completely,
        // with no logging or broadcasts.
        val typeChanged = ActivityTransitionResult.hasResult(intent)
        if (typeChanged) {
            val result = ActivityTransitionResult.extractResult(intent)
            logTransitions(result)
            val wasEnterDrivingTransition = hasDrivingEnter(result)
            val wasDrivingExitTransition = hasDrivingExit(result)
            val wasPhoneMovingEnter = hasPhoneMovingEnter(result)
            val wasPhoneMovingExit = hasStillEnter(result)

            AppLogger.info("ActivityTransitionReceiver wasEnterDrivingTransition: $wasEnterDrivingTransition; wasDrivingExitTransition: $wasDrivingExitTransition wasPhoneMovingEnter: $wasPhoneMovingEnter wasPhoneMovingExit: $wasPhoneMovingExit")

            startForegroundServiceIfNeeded(context)

            val drivingChangedIntent =
                buildDrivingIntent(wasEnterDrivingTransition, wasDrivingExitTransition)
            // LocalBroadcastManager delivers only to receivers registered in this process.
            getDispatcher().sendBroadcast(drivingChangedIntent)

            val movingChangedIntent =
                buildPhoneMovingIntent(wasPhoneMovingEnter, wasPhoneMovingExit)
            if (movingChangedIntent != null) {
                getDispatcher().sendBroadcast(movingChangedIntent)
            }
        }
    }

    companion object
}
