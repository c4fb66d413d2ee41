package app.mellalio

import com.onesignal.OSNotification

/**
 * Handles a push that arrives silently (implemented by PushNotificationReceiver, which hands
 * "JourneyProcessed" pushes to MellaLioHandler).
 */
interface PushNotificationHandler {
    fun onPushReceived(notification: OSNotification)
}
