/*
 * Physical-activity permission notification: it reports the PhysicalActivityPermission type and
 * its own title and body strings, and inherits the flag, observable, analytics and intent handling
 * from NotificationPermissionImpl.
 */
package com.quaravik.sensor.basedata

import android.content.Context
import app.device.NotificationType
import app.resources3.StringResourceIds

object PhysicalActivityPermissionNotification : NotificationPermissionImpl() {

    override val identifier: NotificationType
        get() = NotificationType.PhysicalActivityPermission

    override fun getTitleText(context: Context): String =
        context.getString(StringResourceIds.physicalActivityPermissionTitle)

    override fun getBodyText(context: Context): String =
        context.getString(StringResourceIds.physicalActivityPermissionBody)
}
