/*
 * Supplies the Bluetooth permission notification: its identifier, the shared permission title, and
 * a Bluetooth-specific body, both read as string resources through the given Context.
 */
package com.quaravik.sensor.basedata

import android.content.Context
import app.device.NotificationType
import app.resources3.StringResourceIds

object AppBluetoothPermissionNotification : NotificationPermissionImpl() {
    override val identifier: NotificationType = NotificationType.AppBluetoothPermission

    override fun getTitleText(context: Context): String = context.getString(StringResourceIds.permissionNotificationTitle)
    override fun getBodyText(context: Context): String = context.getString(StringResourceIds.appBluetoothPermissionNotificationBody)

}
