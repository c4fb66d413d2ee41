/*
 * Shows, schedules and cancels local notifications described by a ReminderNotifier, and reports
 * each show, hide and tap to AnalyticsService with the notifier's group and identifier.
 * sendNowOrLater picks the path: a notifier whose isScheduled is true goes to WorkManager as a
 * one-off request plus a periodic one, and any other is posted at once through
 * NotificationManager. cancelNotification undoes both, removing the posted notification by its ID
 * and, unless isScheduled is false, the WorkManager jobs.
 */
package com.quaravik.sensor.basedata

import android.app.NotificationManager

import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.abstractionsutils.utils.ReminderNotifier

import app.device.NotificationSender

import logging.AppLogger

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager

import org.json.JSONObject

class LocalNotificationHubImpl(
    private val trackingUtil: AnalyticsService,
    private val notificationManager: NotificationManager,
    private val workManager: WorkManager
) : NotificationSender {
    private fun cancelScheduledJobs(notificationUtil: ReminderNotifier) {
        AppLogger.info("Not logged in task is being canceled")
        // Work is matched by tag here, while schedule() enqueues by unique work name; both use
        // initialTag and followUpTag as the strings.
        workManager.cancelAllWorkByTag(notificationUtil.initialTag)
        workManager.cancelAllWorkByTag(notificationUtil.followUpTag)
    }

    private fun schedule(notificationUtil: ReminderNotifier) {
        // REPLACE cancels pending work under the same name before enqueuing, so scheduling a
        // notifier twice restarts its jobs instead of adding a second pair.
        workManager.enqueueUniqueWork(
            notificationUtil.initialTag,
            ExistingWorkPolicy.REPLACE,
            notificationUtil.buildOneTimeRequest()
        )
        AppLogger.info("${notificationUtil.initialTag} job scheduled")

        workManager.enqueueUniquePeriodicWork(
            notificationUtil.followUpTag,
            ExistingPeriodicWorkPolicy.REPLACE,
            notificationUtil.buildPeriodicRequest()
        )
        AppLogger.info("${notificationUtil.followUpTag} job scheduled")
    }

    private fun trackingParameters(notificationUtil: ReminderNotifier): JSONObject {
        val parameters = JSONObject()
        parameters.put("Group", notificationUtil.group)
        parameters.put("Type", notificationUtil.identifier)
        return parameters
    }

    override fun cancelNotification(notificationUtil: ReminderNotifier) {
        val parameters = trackingParameters(notificationUtil)
        trackingUtil.trackEvent(AnalyticsService.TrackedEvent.HideLocalPush, parameters)
        notificationManager.cancel(notificationUtil.notificationId)
        if (notificationUtil.isScheduled == false) {
            return
        }
        cancelScheduledJobs(notificationUtil)
    }

    override fun sendNow(notificationUtil: ReminderNotifier) {
        val parameters = trackingParameters(notificationUtil)
        trackingUtil.trackEvent(AnalyticsService.TrackedEvent.ShowLocalPush, parameters)

        // If buildNotification() returns null, the !! throws NullPointerException after
        // ShowLocalPush has already been tracked.
        notificationManager.notify(
            notificationUtil.notificationId,
            notificationUtil.buildNotification()!!
        )
    }

    override fun sendNowOrLater(notificationUtil: ReminderNotifier) {
        if (notificationUtil.isScheduled == true) {
            schedule(notificationUtil)
        } else {
            sendNow(notificationUtil)
        }
    }

    /**
     * Only records the tap; the posted notification and any scheduled jobs are left as they are.
     */
    override fun userTappedOn(notificationUtil: ReminderNotifier) {
        val parameters = trackingParameters(notificationUtil)
        trackingUtil.trackEvent(AnalyticsService.TrackedEvent.UserTappedLocalPush, parameters)
    }

}
