/*
 * Describes one notification permission: its type, texts resolved from a Context, an on/off flag,
 * its status stream, an intent built through RestartIntentFactory, and analytics parameters.
 */
package app.device

import android.content.Context
import android.content.Intent
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONObject

interface NotificationPermission {

    val identifier: NotificationType

    fun getTitleText(context: Context): String

    fun getBodyText(context: Context): String

    var isPermissionOn: Boolean

    /**
     * A BehaviorSubject replays its latest status to each new subscriber.
     */
    val permissionStatusObservable: BehaviorSubject<Boolean>

    fun getNotificationIntent(intentUtils: RestartIntentFactory): Intent

    fun getAnalyticsEventParameters(): JSONObject
}
