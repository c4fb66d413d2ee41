package com.quaravik.sensor.basedata

import android.content.Intent

import app.device.NotificationPermission
import app.device.NotificationType
import com.daldevo.abstractionsutils.utils.ReminderNotifier

/**
 * Every accessor returns a ReminderNotifier except getNotificationUtilForUserTap, which may return
 * null, so callers must check it.
 */
interface LocalNotificationFactory {

    /**
     * The NotificationPermission argument selects which permission the reminder concerns.
     */
    fun getPermissionNotificationUtil(permissionNotification: NotificationPermission): ReminderNotifier
    fun getUserNotLoggedInNotificationUtil(): ReminderNotifier
    fun getSyncNotificationUtil(): ReminderNotifier
    fun getPowerSavingNotificationUtil(): ReminderNotifier
    fun getLocationServiceNotificationUtil(): ReminderNotifier

    /**
     * Title and message are supplied per call rather than fixed.
     */
    fun geofenceNotificationUtil(title: String, message: String): ReminderNotifier

    fun getJourneyRecordingNotificationUtil(): ReminderNotifier
    fun getUpdateAppNotificationUtil(): ReminderNotifier

    /**
     * The caller supplies the text and the Intent, so each notification can carry its own target.
     */
    fun newJourneyNotificationUtil(
        title: String,
        message: String,
        intent: Intent
    ): ReminderNotifier

    /**
     * For notifications that need to be scheduled for later.
     *
     * @param notificationIdentifier [NotificationType] The notification to create.
     * @return [ReminderNotifier] The constructed ReminderNotifier.
     */
    fun getNotificationUtilToSchedule(notificationIdentifier: NotificationType): ReminderNotifier?

    /**
     * For notifications that need to be displayed immediately after the user taps on them.
     *
     * @param notificationIdentifier [NotificationType] The notification to create.
     * @return [ReminderNotifier] The constructed ReminderNotifier.
     */
    fun getNotificationUtilForUserTap(notificationIdentifier: NotificationType): ReminderNotifier?
    fun getWhatsNewNotificationUtil(): ReminderNotifier
}
