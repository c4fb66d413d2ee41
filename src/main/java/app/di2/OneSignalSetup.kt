/*
 * Implements OneSignalManager by starting the OneSignal SDK with the given context, setting the
 * app ID and routing opened-notification callbacks to the PushNotificationProcessor.
 */
package app.di2

import android.content.Context
import com.quaravik.sensor.basedata.OneSignalManager
import com.onesignal.OneSignal
import logging.AppLogger

class OneSignalSetup(
    private val context: Context,
    private val pushNotificationProcessor: PushNotificationProcessor
): OneSignalManager {
    override fun setUpOneSignal(){
        AppLogger.info("setting up one Signal")
        // The SDK is initialised before the app ID and handler are set.
        OneSignal.initWithContext(context)
        val ONE_SIGNAL_APP_ID: String = "YOUR_ONESIGNAL_APP_ID"
        OneSignal.setAppId(ONE_SIGNAL_APP_ID)
        OneSignal.setNotificationOpenedHandler(pushNotificationProcessor)
    }
}
