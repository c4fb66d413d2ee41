/*
 * Describes the power-saving permission notification as a singleton: a fixed notification type, a
 * title and body read from localized string resources through the given context, and an intent
 * aimed at the system battery saver settings screen.
 */
package com.quaravik.sensor.basedata

import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.device.NotificationType
import app.device.RestartIntentFactory
import app.resources3.StringResourceIds

object PowerSavingDeviceNotification : NotificationPermissionImpl() {
    override val identifier: NotificationType
        get() = NotificationType.DevicePowerSavingPermission
    override fun getTitleText(context: Context): String {
        return context.getString(StringResourceIds.powerSavingNotificationTitle)
    }

    override fun getBodyText(context: Context): String {
        return context.getString(StringResourceIds.powerSavingNotificationBody)
    }

    override fun getNotificationIntent(intentUtils: RestartIntentFactory): Intent {
        return Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS)
    }
}
