/*
 * Routes incoming pushes. It logs each push's type, policy, data and whether the push has neither
 * title nor body. It forwards a push to a MellaLioHandler fetched from Koin at that moment only
 * when the type is JourneyProcessed and the feature config allows journeys for that policy, and
 * drops all other pushes.
 */
package app.mellalio

import logging.AppLogger
import com.quaravik.sensor.basedata.MainFeatureConfig
import com.onesignal.OSNotification
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class PushNotificationReceiver(private val mainFeatureConfig: MainFeatureConfig) : PushNotificationHandler, KoinComponent {
    override fun onPushReceived(notification: OSNotification) {
        val extra = notification.additionalData
        val noContent = notification.title.isNullOrEmpty() && notification.body.isNullOrEmpty()
        val type = extra.optString("type")
        val policy = extra.optString("policy")
        AppLogger.debug("received push: $type for $policy full data: $extra noContent: $noContent")
        val processByHmDevice: MellaLioHandler? = if (type == "JourneyProcessed" && mainFeatureConfig.shouldShowJourneys(policy)) get<MellaLioHandler>() else null
        processByHmDevice?.handleNotification(notification)
    }
}
