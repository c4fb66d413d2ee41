/*
 * Joins the activity lifecycle callbacks with the Play in-app update prompt, which needs an
 * activity and its AppUpdateInfo.
 */
package app.device

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateInfo

/**
 * The in-app update hooks (implemented by app.screens.AppUpdater).
 */
interface ActivityLifecycleHook {

    val isActive: Boolean

    var updateFirstSeenAt: String

    fun clearPendingUpdate()

    fun onStart()

    fun onStop()

    /**
     * Accepts a null activity, unlike detaching and prompting.
     */
    fun onActivityAttached(activity: Activity?)

    fun onActivityDetached(activity: Activity)

    fun promptUpdate(activity: Activity, appUpdateInfo: AppUpdateInfo)
}
