/*
 * Sends app-wide journey broadcasts through Context.sendBroadcast. One action marks a journey as
 * ended, and a second action carries upload outcomes. Bad journey, failed upload and successful
 * upload share that upload action and differ only in the status string extra, so receivers must
 * read the extra to tell them apart.
 */
package app.journey4

import android.content.Context
import android.content.Intent

class JourneyBroadcastNotifier(private val context: Context) : JourneyBroadcaster {
    private fun sendUploadBroadcast(status: String) {
        val intent = Intent("com.daldevo.sensor.services.QuaravikLocationService.ACTION_JOURNEY_UPLOADED")
        intent.putExtra(
            "com.daldevo.sensor.services.QuaravikLocationService.JOURNEY_ENDED_EXTRA_STATUS_KEY",
            status
        )
        context.sendBroadcast(intent)
    }

    override fun broadcastJourneyEnded() {
        // Carries no extras, unlike the upload broadcasts.
        val intent = Intent("com.daldevo.sensor.services.QuaravikLocationService.ACTION_JOURNEY_ENDED")
        context.sendBroadcast(intent)
    }

    override fun broadcastBadJourney() {
        sendUploadBroadcast(
            "com.daldevo.sensor.services.QuaravikLocationService.JOURNEY_ENDED_EXTRA_BAD_JOURNEY"
        )
    }

    override fun broadcastUploadFailed() {
        sendUploadBroadcast(
            "com.daldevo.sensor.services.QuaravikLocationService.JOURNEY_UPLOAD_EXTRA_UPLOAD_FAIL"
        )
    }

    override fun broadcastUploadSucceeded() {
        sendUploadBroadcast(
            "com.daldevo.sensor.services.QuaravikLocationService.JOURNEY_UPLOAD_EXTRA_SUCCESS"
        )
    }
}
