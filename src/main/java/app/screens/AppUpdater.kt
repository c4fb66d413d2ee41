/*
 * Drives in-app updates through the Play update manager. updateFirstSeenAt records when an
 * available update is first noticed, and isActive turns true once more than promptIntervalDays
 * have passed since then. On activity detach, a flexible update that has been seen before is
 * offered through promptUpdate, which only starts the flow while isActive holds.
 * handleUpdateStatus finishes a downloaded update, by completing it without an activity or by
 * showing a snackbar on MainActivity, and it clears the record when no update is available.
 * onStart logs whether the update was manual or automatic and resets both the record and the
 * preference flag.
 */
package app.screens

import android.app.Activity
import app.device.ActivityLifecycleHook
import app.device.AppConfig
import app.device.DateUtils
import app.device.PreferenceStore
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.quaravik.sensor.feature.MainActivity
import com.daldevo.abstractionsutils.utils.AnalyticsService
import logging.AppLogger
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AppUpdater(
    private val appUpdateManager: AppUpdateManager
) : ActivityLifecycleHook, KoinComponent {
    private val analytics: AnalyticsService by inject()
    private val preferences : PreferenceStore by inject()

    /**
     * Holds the timestamp of when an update was first seen. An empty value
     * means no update is pending.
     */
    override var updateFirstSeenAt: String = ""

    override fun clearPendingUpdate() {
        updateFirstSeenAt = ""
    }

    /**
     * For a downloaded update, a null activity completes the install through onStop and a
     * MainActivity gets a snackbar. Any other activity falls through to the availability check
     * below.
     */
    private fun handleUpdateStatus(
        appUpd: AppUpdateInfo?,
        activity: Activity?
    ) {
        if (appUpd?.installStatus() == InstallStatus.DOWNLOADED) {
            if (activity == null) {
                AppLogger.debug("Update will update object checks and its already downloaded")
                onStop()
                return
            } else if (activity is MainActivity) {
                activity.showUpdateSnackbar()
                AppLogger.debug("Update object checks and its already downloaded and should show snackbar")
                return
            }
        }
        if (appUpd?.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
            AppLogger.debug("Update not available will reset values")
            // Clears only when something was recorded, so repeated checks with no update do
            // nothing.
            if (updateFirstSeenAt.isNotEmpty()) {
                clearPendingUpdate()
            }
        }

    }

    override fun onStart() {

        // Defaults to false, so an absent flag is reported as an automatic update.
        val hasUserManuallyAccepted = preferences.getBooleanPreference("HAS_USER_MANUALLY_UPDATED", false)
        AppLogger.debug("APP HAS BEEN UPDATED has user accepted prompt: $hasUserManuallyAccepted")
        val json = JSONObject()
        if (hasUserManuallyAccepted) {
            json.put("Type", AnalyticsService.AppUpdateEvent.AppUpdateManually)
        } else {
            json.put("Type", AnalyticsService.AppUpdateEvent.AppUpdateAutomatically)
        }
        analytics.trackEvent(AnalyticsService.TrackedEvent.AppUpdate, json)
        clearPendingUpdate()
        // Reset after tracking so the next update is not reported as manual unless the flag is set
        // again.
        preferences.setBooleanPreference("HAS_USER_MANUALLY_UPDATED", false)
    }

    override fun onActivityAttached(activity: Activity?) {
        // Only records the first-seen time; this path never prompts, even once the interval has
        // passed.
        val appUpdateInfoTask = appUpdateManager.getAppUpdateInfo()
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->

            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (updateFirstSeenAt.isEmpty()) {
                    updateFirstSeenAt = DateUtils.nowIsoWithOffset(AppConfig.locale)
                    AppLogger.debug("Update became available for the first time")
                }
            } else {
                handleUpdateStatus(appUpdateInfo, activity)
                AppLogger.debug("Update not available, is available : ${appUpdateInfo.updateAvailability()}  the install status: ${appUpdateInfo.installStatus()}")
            }
        }
    }

    override val isActive: Boolean
        get() {
            // With nothing recorded there is no date to compare, so this returns false without
            // calling daysBetween.
            val noPendingUpdate = updateFirstSeenAt.isEmpty()
            if (noPendingUpdate) return false
            val nowText = DateUtils.nowIsoWithOffset(AppConfig.locale)
            val elapsedDays = DateUtils.daysBetween(updateFirstSeenAt, nowText)
            // Strictly greater: if daysBetween reports 30 the result is false, and at 31 it is
            // true, so the prompt waits past a full 30 days.
            val underThrottlePeriod = elapsedDays > promptIntervalDays
            return underThrottlePeriod
        }


    override fun onActivityDetached(activity: Activity) {
        val appUpdateInfoTask = appUpdateManager.getAppUpdateInfo()
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->

            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // The first detach that sees a flexible update only stamps the time. Later
                // detaches call promptUpdate, which still does nothing until isActive holds.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    if (updateFirstSeenAt.isEmpty()) {
                        updateFirstSeenAt = DateUtils.nowIsoWithOffset(AppConfig.locale)
                        AppLogger.debug("Update will became available for the first time while checking whether can update the app")
                    } else {
                        promptUpdate(activity, appUpdateInfo)
                    }
                }
            }

            AppLogger.debug("Update is being checked, is available : ${appUpdateInfo.updateAvailability()}  the install status: ${appUpdateInfo.installStatus()}")
            // Runs on every check, after any prompt, so a downloaded or withdrawn update is
            // handled in the same callback.
            handleUpdateStatus(appUpdateInfo, activity)
        }

    }

    override fun onStop() {
        // The record is cleared before completeUpdate is called.
        clearPendingUpdate()
        appUpdateManager.completeUpdate()
    }

    override fun promptUpdate(
        activity: Activity, appUpdateInfo: AppUpdateInfo
    ) {
        // Only when isActive holds is the screen tracked and the flexible flow started; otherwise
        // the call has no effect.
        if (isActive) {
            analytics.trackScreen(AnalyticsService.Screen.UpdateApp)
            AppLogger.debug("Update prompt will be displayed to the user")
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, 8912)
        }

    }

    companion object {
        /**
         * Fixed at 30 days and compared by isActive against the days elapsed since
         * updateFirstSeenAt.
         */
        val promptIntervalDays: Int
            get() = 30
    }

}
