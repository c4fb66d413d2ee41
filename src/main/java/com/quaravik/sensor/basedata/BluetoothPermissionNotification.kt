/*
 * Singleton notification for the Bluetooth permission; its title and body are string resources
 * resolved through the given Context, so they follow that Context's locale.
 */
package com.quaravik.sensor.basedata

import android.content.Context
import app.device.NotificationType
import app.resources3.StringResourceIds

object BluetoothPermissionNotification : NotificationPermissionImpl() {
	override val identifier: NotificationType = NotificationType.DeviceBluetoothPermission
	
	override fun getTitleText(context: Context): String {
		return context.getString(StringResourceIds.bluetoothPermissionTitle)
	}
	
	override fun getBodyText(context: Context): String {
		return context.getString(StringResourceIds.bluetoothPermissionBody)
	}
}
