/*
 * Re-registers the log jobs on each broadcast and, for a logged-in user, runs a one-time
 * rescheduling step and then the lifecycle hook's onStart. The hook, scheduler, brand config and
 * preferences are injected by Koin. A boolean preference that persists across runs gates the
 * one-time step.
 */
package com.quaravik.sensor.app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import brand.BrandConfig
import com.quaravik.sensor.app.FeedbackApp
import com.quaravik.sensor.app.LogManagerScheduler
import com.quaravik.sensor.app.TaskScheduler
import app.device.ActivityLifecycleHook
import app.device.Preferences
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import work.WorkScheduler

class AppUpgradeReceiver : BroadcastReceiver(), KoinComponent {

    private val upgradeManager: ActivityLifecycleHook by inject()
    private val workScheduler: WorkScheduler by inject()
    private val brandConfig: BrandConfig by inject()
    private val preferences: Preferences by inject()

    /**
     * Preference key for the one-time flag; changing it makes the rescheduling step run once more
     * on installs that already cleared the old key.
     */
    private val heartbeatFixKey = "com.quaravik.sensor.manual_heartbeat_notif_fix_needed"

    override fun onReceive(context: Context?, intent: Intent?) {
        // Without an application context the cast below is impossible, so the broadcast is
        // ignored.
        if (null == context || null == context.applicationContext) return

        // Throws ClassCastException if the application object is not a FeedbackApp.
        val app = context.applicationContext as FeedbackApp

        // Runs on every broadcast, whether or not a user is logged in.
        LogManagerScheduler.cancelJobs(app)
        LogManagerScheduler.scheduleJobs(app)

        if (app.authDataSource.isLoggedIn) {
            applyUpgrade(app)
        }
    }

    private fun applyUpgrade(app: FeedbackApp) {
        // Runs once: the flag defaults to true and is cleared after the jobs are rescheduled
        if (preferences.getBooleanPreference(heartbeatFixKey, true)) {
            TaskScheduler.cancelAllJobs(app)
            TaskScheduler.scheduleJobs(
                workScheduler,
                brandConfig,
                app.authDataSource.ownsActiveJourneyRecordingPolicy
            )
            app.removeOneSignalPolicyTag(app.authDataSource.policyNumber)
            app.addOneSignalPolicyTag(app.authDataSource.policyNumber)
            preferences.setBooleanPreference(heartbeatFixKey, false)
        }
        // Runs for every logged-in broadcast, whether or not the one-time step ran.
        upgradeManager.onStart()
    }
}
