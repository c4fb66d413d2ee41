/*
 * Singleton for the precise-location permission notification: a fixed type, the shared permission
 * title and its own body text. It does not override the intent, so it inherits the parent's.
 */
package com.quaravik.sensor.basedata

import android.content.Context
import app.device.NotificationType
import app.resources3.StringResourceIds

object PreciseLocationPermissionNotification: NotificationPermissionImpl() {
    override val identifier: NotificationType
        get() = NotificationType.PreciseLocationPermission

    override fun getTitleText(context: Context): String {
        return context.getString(StringResourceIds.permissionNotificationTitle)
    }

    override fun getBodyText(context: Context): String {
        return context.getString(StringResourceIds.preciseLocationNotificationBody)
    }

}
