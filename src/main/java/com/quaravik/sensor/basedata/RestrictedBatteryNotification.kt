/*
 * Singleton for the restricted-battery permission notification: a fixed type, the shared
 * permission title and its own body string. Like the precise-location notification, it inherits
 * the parent's intent.
 */
package com.quaravik.sensor.basedata

import android.content.Context
import app.device.NotificationType
import app.resources3.StringResourceIds

object RestrictedBatteryNotification : NotificationPermissionImpl() {

    override val identifier: NotificationType
        get() = NotificationType.RestrictedBatteryPermission

    override fun getTitleText(context: Context): String {
        return context.getString(StringResourceIds.permissionNotificationTitle)
    }

    override fun getBodyText(context: Context): String {
        return context.getString(StringResourceIds.restrictedBatteryNotificationBody)
    }

}
