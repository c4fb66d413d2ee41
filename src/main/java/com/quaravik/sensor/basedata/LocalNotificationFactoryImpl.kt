/*
 * Builds ReminderNotifier objects, one kind for each NotificationType. Each carries text, icon,
 * notification ID, group, identifier and flags such as ongoing, silent, delay and period. Text
 * comes from string resources, caller arguments, a NotificationPermission object or literals.
 * getNotificationUtilForUserTap maps every NotificationType to one of the builders, and
 * getNotificationUtilToSchedule filters that result by isScheduled. The builders share the
 * constructor's Context, RestartIntentFactory and NotificationManager and keep no state between
 * calls, so each call returns a new notifier.
 */
package com.quaravik.sensor.basedata

import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import com.daldevo.abstractionsutils.utils.ReminderNotifier

import app.device.NotificationPermission
import app.device.NotificationType
import app.device.PermissionGroup
import app.device.RestartIntentFactory
import app.device.UserPermissionsChecker

import app.resources3.StringResourceIds

import app.ui.res.LayoutIds

import kotlin.random.Random

/**
 * userPermissionsChecker is public, but within this class only getLocationServiceNotificationUtil
 * reads it.
 */
class LocalNotificationFactoryImpl(
    private val context: Context,
    private val intentUtils: RestartIntentFactory,
    val userPermissionsChecker: UserPermissionsChecker,
    private val notificationManager: NotificationManager
) : LocalNotificationFactory {
    /**
     * Title and message are used as given, with no resource lookup; silent and intent take
     * ReminderNotifier's defaults.
     */
    override fun geofenceNotificationUtil(
        title: String,
        message: String
    ): ReminderNotifier {
        return ReminderNotifier(context = context,
                                intentUtils = intentUtils,
                                notificationMessage = message,
                                notificationTitle = title,
                                smallIcon = LayoutIds.LAYOUT_ID,
                                notificationId = (1000..1000000).random(Random) + 1931,
                                group = PermissionGroup.JourneyRecording,
                                ongoing = false,
                                identifier = NotificationType.GeofenceCrossed,
                                notificationManager = notificationManager
        )
    }

    /**
     * Both strings are read through the Context on each call, so they follow the current resources
     * configuration. The fixed ID 1234 is also used by the permission and what's-new notifiers,
     * and NotificationManager keeps one notification per ID, so posting any of them replaces
     * another one that is showing.
     */
    override fun getJourneyRecordingNotificationUtil(): ReminderNotifier {
        val message = context.getString(StringResourceIds.journeyRecordingMessage)
        val title = context.getString(StringResourceIds.journeyRecordingTitle)

        return ReminderNotifier(context = context,
                                intentUtils = intentUtils,
                                notificationMessage = message,
                                notificationTitle = title,
                                smallIcon = LayoutIds.LAYOUT_ID,
                                notificationId = 1234,
                                group = PermissionGroup.JourneyRecording,
                                ongoing = true,
                                silent = true,
                                identifier = NotificationType.JourneyRecording,
                                notificationManager = notificationManager
        )
    }

    /**
     * The choice depends on the power-save state at call time. When isPowerSaveModeOff() is true,
     * the journey-recording notifier is returned; otherwise the PowerSavingDeviceNotification
     * permission notifier is returned. Both use ID 1234 with ongoing = true, so whichever is
     * posted replaces the other.
     */
    override fun getLocationServiceNotificationUtil(): ReminderNotifier {
        return if (userPermissionsChecker.isPowerSaveModeOff()) {
            getJourneyRecordingNotificationUtil()
        } else {
            getPowerSavingNotificationUtil()
        }
    }

    /**
     * The when is the return value, so it must cover every NotificationType, and a new type
     * without a branch will not compile. Nine permission types go through
     * getPermissionNotificationUtil with their NotificationPermission object, and the rest call
     * their own builders.
     */
    override fun getNotificationUtilForUserTap(notificationIdentifier: NotificationType): ReminderNotifier {
        return when (notificationIdentifier) {
            NotificationType.AppBluetoothPermission -> getPermissionNotificationUtil(AppBluetoothPermissionNotification)
            NotificationType.BackgroundLocationPermission -> getPermissionNotificationUtil(
                BackgroundLocationPermissionNotification
            )
            NotificationType.DeviceBluetoothPermission -> getPermissionNotificationUtil(BluetoothPermissionNotification)
            NotificationType.CallStatePermission -> getPermissionNotificationUtil(CallStatePermissionNotification)
            NotificationType.DeviceLocationPermission -> getPermissionNotificationUtil(
                DeviceLocationPermissionNotification
            )
            NotificationType.PhysicalActivityPermission -> getPermissionNotificationUtil(
                PhysicalActivityPermissionNotification
            )
            NotificationType.DevicePowerSavingPermission -> getPermissionNotificationUtil(
                PowerSavingDeviceNotification
            )
            NotificationType.PreciseLocationPermission -> getPermissionNotificationUtil(
                PreciseLocationPermissionNotification
            )
            NotificationType.RestrictedBatteryPermission -> getPermissionNotificationUtil(
                RestrictedBatteryNotification
            )
            NotificationType.UserNotLoggedIn -> getUserNotLoggedInNotificationUtil()
            NotificationType.UpdateApp -> getUpdateAppNotificationUtil()
            NotificationType.PowerSaving -> getPowerSavingNotificationUtil()
            NotificationType.JourneyRecording -> getJourneyRecordingNotificationUtil()
            // No real title, message or Intent is available here, so these two branches get empty
            // strings and a blank Intent. Their identifier, group and flags still match the
            // notifiers that callers build with real text.
            NotificationType.GeofenceCrossed -> geofenceNotificationUtil("", "")
            NotificationType.ShowJourney -> newJourneyNotificationUtil("", "", Intent())
            NotificationType.Sync -> getSyncNotificationUtil()
            NotificationType.WhatsNew -> getWhatsNewNotificationUtil()
        }
    }

    /**
     * Only an exact false from isScheduled gives null; any other value returns the notifier built
     * for the same type.
     */
    override fun getNotificationUtilToSchedule(notificationIdentifier: NotificationType): ReminderNotifier? {
        val notificationUtil = getNotificationUtilForUserTap(notificationIdentifier)
        if (notificationUtil.isScheduled == false) {
            return null
        }
        return notificationUtil
    }

    /**
     * Title, body, tap Intent and identifier all come from the NotificationPermission object, so
     * this one builder serves every permission type. Every result shares ID 1234, ongoing = true,
     * the ic_notification_off icon and the Permission group.
     */
    override fun getPermissionNotificationUtil(permissionNotification: NotificationPermission): ReminderNotifier {
        return ReminderNotifier(context = context,
                                intentUtils = intentUtils,
                                notificationMessage = permissionNotification.getBodyText(context),
                                notificationTitle = permissionNotification.getTitleText(context),
                                intent = permissionNotification.getNotificationIntent(intentUtils),
                                smallIcon = R.drawable.ic_notification_off,
                                ongoing = true,
                                notificationId = 1234,
                                group = PermissionGroup.Permission,
                                identifier = permissionNotification.identifier,
                                notificationManager = notificationManager
        )
    }

    /**
     * This is the same notifier that getNotificationUtilForUserTap returns for
     * DevicePowerSavingPermission.
     */
    override fun getPowerSavingNotificationUtil(): ReminderNotifier {
        return getPermissionNotificationUtil(
            permissionNotification = PowerSavingDeviceNotification
        )
    }

    /**
     * Uses -1 for both icon and request code and leaves the text empty. The other flags take
     * ReminderNotifier's defaults.
     */
    override fun getSyncNotificationUtil(): ReminderNotifier {
        return ReminderNotifier(
            context = context,
            intentUtils = intentUtils,
            ongoing = false,
            smallIcon = -1,
            notificationId = -1,
            notificationTitle = "",
            notificationMessage = "",
            group = PermissionGroup.JourneyRecording,
            identifier = NotificationType.Sync,
            notificationManager = notificationManager,
        )
    }

    /**
     * Uses fixed ID 1930 and the AppUsage group. Delay 24 and period 168 are passed to
     * ReminderNotifier unchanged, which is the same delay as the not-logged-in notifier with a
     * longer period.
     */
    override fun getUpdateAppNotificationUtil(): ReminderNotifier {
        val message = context.getString(StringResourceIds.updateAppMessage)
        val title = context.getString(StringResourceIds.updateAppTitle)
        return ReminderNotifier(
            context = context,
            intentUtils = intentUtils,
            notificationMessage = message,
            notificationTitle = title,
            smallIcon = LayoutIds.LAYOUT_ID,
            notificationId = 1930,
            group = PermissionGroup.AppUsage,
            ongoing = false,
            delay = 24,
            period = 168,
            identifier = NotificationType.UpdateApp,
            notificationManager = notificationManager
        )
    }

    /**
     * Same shape as the update-app notifier, but with ID 1929 and period 72 instead of 1930 and
     * 168.
     */
    override fun getUserNotLoggedInNotificationUtil(): ReminderNotifier {
        val message = context.getString(StringResourceIds.userNotLoggedInMessage)
        val title = context.getString(StringResourceIds.userNotLoggedInTitle)

        return ReminderNotifier(
            context = context,
            intentUtils = intentUtils,
            notificationMessage = message,
            notificationTitle = title,
            smallIcon = LayoutIds.LAYOUT_ID,
            notificationId = 1929,
            group = PermissionGroup.AppUsage,
            ongoing = false,
            delay = 24,
            period = 72,
            identifier = NotificationType.UserNotLoggedIn,
            notificationManager = notificationManager
        )
    }

    /**
     * The text is literal rather than read from string resources, so it does not change with
     * locale. The notifier is ongoing and silent and uses the shared ID 1234.
     */
    override fun getWhatsNewNotificationUtil(): ReminderNotifier {
        return ReminderNotifier(
            context = context,
            intentUtils = intentUtils,
            notificationMessage = "Hey Look I am Acme Branded!",
            notificationTitle = "New Acme Alert",
            smallIcon = LayoutIds.LAYOUT_ID,
            notificationId = 1234,
            group = PermissionGroup.AppUsage,
            ongoing = true,
            silent = true,
            identifier = NotificationType.WhatsNew,
            notificationManager = notificationManager,
        )
    }

    /**
     * Shown at once (no delay or period). Its request code falls in 2932..1001932, which overlaps
     * the geofence range.
     */
    override fun newJourneyNotificationUtil(
        title: String,
        message: String,
        intent: Intent
    ): ReminderNotifier {
        return ReminderNotifier(context = context,
                                intentUtils = intentUtils,
                                intent = intent,
                                notificationMessage = message,
                                notificationTitle = title,
                                smallIcon = LayoutIds.LAYOUT_ID,
                                notificationId = (1000..1000000).random(Random) + 1932,
                                ongoing = false,
                                group = PermissionGroup.AppUsage,
                                identifier = NotificationType.ShowJourney,
                                notificationManager = notificationManager
        )
    }
}
