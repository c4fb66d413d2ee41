/*
 * Supplies the background location permission notification: its identifier, the permission title
 * shared with other permission notifications, and a body string specific to background location.
 */
package com.quaravik.sensor.basedata

import android.content.Context
import app.device.NotificationType
import app.resources3.StringResourceIds

/**
 * The notification shown when we want to ask for background location
 */
object BackgroundLocationPermissionNotification: NotificationPermissionImpl() {
    override val identifier: NotificationType = NotificationType.BackgroundLocationPermission

    override fun getTitleText(context: Context): String = context.getString(StringResourceIds.permissionNotificationTitle)
    override fun getBodyText(context: Context): String = context.getString(StringResourceIds.backgroundLocationPermissionNotificationBody)
}
