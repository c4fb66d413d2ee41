/*
 * Supplies the notification type and the localized title and body text for the call-state
 * permission prompt, resolved through the given Context. The title resource is shared with
 * DeviceLocationPermissionNotification, and only the body differs.
 */
package com.quaravik.sensor.basedata

import android.content.Context
import app.device.NotificationType
import app.resources3.StringResourceIds

object CallStatePermissionNotification:NotificationPermissionImpl() {
    override val identifier: NotificationType
        get() = NotificationType.CallStatePermission

    override fun getTitleText(context: Context): String {
        return context.getString(StringResourceIds.notificationPermissionTitle)
    }

    override fun getBodyText(context: Context): String {
        return context.getString(StringResourceIds.callStatePermissionBody)
    }
}
