package recognition

import android.content.Context
import android.content.Intent

/**
 * Hands an intent to the service it names (BeaconAutoStopManagerScheduler dispatches the
 * BeaconCheckService check through it). One instance per process.
 */
class ActivityRecognitionDispatcher private constructor(private val context: Context) {

    fun dispatch(intent: Intent) {
        context.startService(intent)
    }

    companion object {
        @Volatile
        private var instance: ActivityRecognitionDispatcher? = null

        fun getInstance(context: Context): ActivityRecognitionDispatcher =
            instance ?: synchronized(this) {
                instance ?: ActivityRecognitionDispatcher(context.applicationContext).also { instance = it }
            }
    }
}
