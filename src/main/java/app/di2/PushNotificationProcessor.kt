/*
 * Handles taps on OneSignal push notifications. notificationOpened passes the raw payload to
 * processPushPayload. That method reads a type and a policy from the nested custom.a JSON, records
 * an analytics event and hands both values to handlePushAction. The action runs on a new
 * Default-dispatcher coroutine, so the callback returns before the action finishes.
 */
package app.di2

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.DriverManager
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.basedata.SensorController
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import app.device.EventTracker
import app.device.Preferences
import app.monitoring.DriverPreloader
import app.monitoring.MonitoringResumer
import navigation.MoveToDashboard
import logging.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

// This class handles receiving push notifications from OneSignal, and taking action based
// on the way the user interacted with the notification.
class PushNotificationProcessor(
    private val preferenceUtil: Preferences,
    private val sensorController: SensorController,
    private val driverManager: DriverManager,
    private val loginManager: LoginManager,
    private val trackingUtil: AnalyticsService,
    private val moveToDashboardUsingIntent: MoveToDashboard,
    private val authDataSource: AuthDataSource
): OneSignal.OSNotificationOpenedHandler {

    // Takes the appropriate action depending on the notification type
    private fun handlePushAction(type: String, policy: String) {
        // Each call creates a fresh CoroutineScope that nothing keeps, so the launched work is not
        // cancelled along with any caller.
        CoroutineScope(Dispatchers.Default).launch {
            when (type) {
                "EnableSensor" -> {
                    // Set the "intentionally disabled monitoring" flag to false, then resume the monitoring.
                    preferenceUtil.setBooleanPreference(
                        "com.quaravik.sensor.intentionally_disabled_monitoring",
                        false
                    )

                    val monitoringResumer = MonitoringResumer(sensorController, loginManager)
                    monitoringResumer.resumeMonitoring()
                }
                "OTHERDRIVER" -> {
                    DriverPreloader(driverManager).loadDrivers()
                }
                else -> {
                    // Any other type, including an empty one from a missing field, opens the
                    // policy dashboard, but only when isPolicyNumberValid accepts the policy
                    // string.
                    if (authDataSource.isPolicyNumberValid(policy)) {
                        moveToDashboardUsingIntent.showPolicyDashboard(policy)
                    }
                }
            }
        }
    }

    private fun trackPushNotification(type: String) {
        // The event name is "PushNotification" followed by the string form of whatever
        // FeedbackType.fromType returns for this type.
        val feedbackType = FeedbackType.fromType(type)
        trackingUtil.track("PushNotification${feedbackType}")
    }
    override fun notificationOpened(notification: OSNotificationOpenedResult?) {
        // will take the payload from a push notification and process it
        val openedNotification = notification?.notification
        // A null result, or one without a notification, is ignored.
        if (openedNotification != null) {
            processPushPayload(openedNotification.rawPayload)
        }
    }

    fun processPushPayload(payload: String) {
        // JSONObject throws JSONException for a payload that is not valid JSON, and this method
        // does not catch it.
        val notificationPayload = JSONObject(payload)
        val customJson = notificationPayload.optString("custom")
        // optString returns an empty string when a key is missing, so a payload without a custom
        // or an a entry is skipped without logging or tracking.
        if (customJson.isNotEmpty()) {
            val aData = JSONObject(customJson).optString("a")
            if (aData.isNotEmpty()) {
                // this is what we are looking for data
                val aJson = JSONObject(aData)
                val type = aJson.optString("type")
                val policy = aJson.optString("policy")

                AppLogger.debug("user tapped push: $type for $policy full data: $aJson")
                trackPushNotification(type)
                handlePushAction(type, policy)
            }
        }
    }
}
