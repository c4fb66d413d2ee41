package app.device

import android.content.Context
import android.content.Intent

/**
 * Provides an intent that restarts the task of the app's launch activity
 *
 * @property context Context
 * @constructor
 */
class RestartIntentFactory(private val context: Context) {

    fun createRestartIntent(identifier: String, fromNotification: Boolean): Intent? {
        val packageManager = context.packageManager
        val packageName = context.packageName
        // Null when the package has no launcher activity.
        val launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName) ?: return null

        // Get the ComponentName of the app's launch activity
        val componentName = launchIntentForPackage.component

        // Set the flags
        launchIntentForPackage.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP

        // Make the intent a restart task
        val restartIntent = Intent.makeRestartActivityTask(componentName).apply {
            // Receivers read these extras by these exact key names. The returned intent comes from
            // makeRestartActivityTask, which clears the existing task and starts the launch
            // activity as its root.
            putExtra("activityLaunchIdentifier", identifier)
            putExtra("fromNotification", fromNotification)
        }

        return restartIntent
    }
}
