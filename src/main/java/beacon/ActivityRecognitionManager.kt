/*
 * Starts and stops Google Play services activity-recognition updates, which are delivered to
 * ActivityRecognitionReceiver through a PendingIntent. startSampling asks for updates every 20
 * seconds, but only when the ACTIVITY_RECOGNITION permission is granted. It then schedules a later
 * stop through ActivityRecognitionCancelScheduler, using the work scheduler and the device store.
 * stopSampling builds its PendingIntent from the same factory, because removal targets the
 * PendingIntent that was registered. The outcome of a request is only logged, whether it succeeds
 * or fails.
 */
package beacon

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.device.DeviceStore
import com.google.android.gms.location.ActivityRecognition
import com.daldevo.sensor.ActivityRecognitionCancelScheduler
import com.daldevo.sensor.services.ActivityRecognitionReceiver
import logging.AppLogger
import java.util.concurrent.TimeUnit
import work.WorkScheduler

class ActivityRecognitionManager(
    private val context: Context,
    private val workManager: WorkScheduler,
    private val deviceInfo: DeviceStore,
) : ActivityRecognitionControl {

    /**
     * Runs after every start request, including when permission was missing or the request later
     * fails, so a stop is always scheduled.
     */
    private fun scheduleStop() {
        AppLogger.debug(DEBUG_ACTIVITY_SAMPLING_STOP_SCHEDULE)
        ActivityRecognitionCancelScheduler.schedule(workManager, deviceInfo)
    }

    private fun requestActivityUpdates2() {
        // Interval between checks for activity recognition.
        val DETECTION_INTERVAL_MILLISECONDS = TimeUnit.MILLISECONDS.convert(20, TimeUnit.SECONDS)

        // The interval above converts to 20000 ms.
        val client = ActivityRecognition.getClient(context)
        val intent = ActivityRecognitionReceiver.createPendingIntent(context)

        // Without the runtime permission, nothing is requested and nothing is logged.
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACTIVITY_RECOGNITION") ==
            PackageManager.PERMISSION_GRANTED
        ) {
            // The request is asynchronous, so the listeners are attached to the returned Task and
            // only log its result.
            client.requestActivityUpdates(DETECTION_INTERVAL_MILLISECONDS, intent).apply {
                addOnSuccessListener(SetupCallback::invoke)
                addOnFailureListener { onRecognitionFailed(it) }
            }
        }
    }

    /**
     * A stateless singleton used as the success listener; its Void? argument is ignored.
     */
    private object SetupCallback : (Void?) -> Unit {
        override fun invoke(reason: Void?) {
            AppLogger.debug(DEBUG_ACTIVITY_SAMPLING_ACTIVITY_RECOG_SETUP)
        }
    }

    /**
     * The request is issued before the stop is scheduled, and neither step waits for the other to
     * finish.
     */
    override fun startSampling() {
        requestActivityUpdates2()
        scheduleStop()
    }

    override fun stopSampling() {
        AppLogger.debug(DEBUG_RECOG_CANCEL_ACTIVITY_RECOG_PRECISE)
        val client = ActivityRecognition.getClient(context)
        client.removeActivityUpdates(ActivityRecognitionReceiver.createPendingIntent(context))
    }

    /**
     * Failures are logged with their exception and are not retried.
     */
    private fun onRecognitionFailed(failure: Exception) {
        AppLogger.error(failure, ERROR_ACTIVITY_SAMPLING_ACTIVITY_RECOGNITION_FAILED)
    }

    companion object {
        private const val DEBUG_ACTIVITY_SAMPLING_STOP_SCHEDULE =
            "schedule activity sampling recognition stop"
        private const val DEBUG_ACTIVITY_SAMPLING_ACTIVITY_RECOG_SETUP =
            "activity transition sampling activity recognition set up"
        private const val DEBUG_RECOG_CANCEL_ACTIVITY_RECOG_PRECISE =
            "Recog - cancelling activity recognition at more precise level"
        private const val ERROR_ACTIVITY_SAMPLING_ACTIVITY_RECOGNITION_FAILED =
            "activity transition sampling activity recognition failed"
    }
}
