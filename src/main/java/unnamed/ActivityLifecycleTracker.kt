/*
 * As activity lifecycle callbacks, it sets FeedbackApp.currentActivity on each resume and clears
 * it on a matching pause; the other five callbacks do nothing.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.quaravik.sensor.app.FeedbackApp

/**
 * Keeps FeedbackApp.currentActivity on the activity in the foreground, and null while none is.
 */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        (activity.application as? FeedbackApp)?.currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // Any application that is not a FeedbackApp leaves everything untouched.
        val app = activity.application as? FeedbackApp ?: return
        // Clears only when the field still holds this activity, so a late pause cannot wipe a
        // newer resumed one.
        if (app.currentActivity === activity) app.currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
