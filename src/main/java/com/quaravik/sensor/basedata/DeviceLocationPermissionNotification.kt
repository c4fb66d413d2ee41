/*
 * Supplies the notification type and the localized title and body text for the device-location
 * permission prompt, resolved through the given Context. The title is the same resource that
 * CallStatePermissionNotification uses.
 */
package com.quaravik.sensor.basedata

import android.content.Context
import app.device.NotificationType
import app.resources3.StringResourceIds

object DeviceLocationPermissionNotification:NotificationPermissionImpl(){
    override val identifier: NotificationType
        get() = NotificationType.DeviceLocationPermission

    override fun getTitleText(context:Context):String = context.getString(StringResourceIds.notificationPermissionTitle)

    override fun getBodyText(context:Context):String {
        return context.getString( StringResourceIds.deviceLocationPermissionBody,)
    }
}
