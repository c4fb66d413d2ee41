/*
 * Base permission notification: it keeps a cached on/off flag and a BehaviorSubject that starts at
 * true, and two helpers emit true or false on it. Subclasses supply the identifier and may
 * override the title and body, which otherwise read the default permission strings. The analytics
 * parameters and the restart intent are both built from the identifier's name.
 */
package com.quaravik.sensor.basedata

import android.content.Context
import android.content.Intent
import app.device.NotificationPermission
import app.device.NotificationType
import app.device.RestartIntentFactory
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONObject
import app.resources3.StringResourceIds

open class NotificationPermissionImpl : NotificationPermission {

    override var isPermissionOn = true
    override val permissionStatusObservable: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)

    override val identifier: NotificationType
        get() = TODO("Not yet implemented")

    /**
     * Only emits to subscribers; isPermissionOn is not changed here.
     */
    open fun permissionIsNowCorrect() = permissionStatusObservable.onNext(true)

    open fun permissionIsNowIncorrect() = permissionStatusObservable.onNext(false)

    override fun getAnalyticsEventParameters(): JSONObject {
        val map = JSONObject()
        map.put("Status", isPermissionOn)
        map.put("Type", identifier.name)
        return map
    }

    override fun getTitleText(context: Context): String =
        context.getString(StringResourceIds.defaultPermissionTitle)

    override fun getBodyText(context: Context): String =
        context.getString(StringResourceIds.defaultPermissionBody)

    override fun getNotificationIntent(intentUtils: RestartIntentFactory): Intent {
        // The !! throws NullPointerException if the factory returns null.
        return intentUtils.createRestartIntent(identifier.name, true)!!
    }
}
