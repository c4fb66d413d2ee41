/*
 * Opens the dashboard for a chosen policy and tells it whether to show safe driving, based on the
 * lifecycle of whatever this observer is attached to. The flag is false after ON_START and true
 * after ON_STOP. showPolicyDashboard stores the policy in authDataSource, then launches the
 * injected intent as a fresh task.
 */
package com.quaravik.sensor.baseui.helpers

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.quaravik.sensor.basedata.AuthDataSource
import navigation.MoveToDashboard

class MoveToDashboardUsingIntentImpl(
    private val context: Context,
    private val authDataSource: AuthDataSource,
    private val moveToDashboardIntent: Intent
): MoveToDashboard, LifecycleEventObserver {

    /**
     * Stays true until an ON_START is observed.
     */
    private var showSafeDriving = true

    override fun showPolicyDashboard(policyNumber: String) {
        authDataSource.setPolicyToShow(policyNumber)
        // setFlags replaces every earlier flag on the shared intent; NEW_TASK is needed when
        // context is not an Activity, and CLEAR_TASK only takes effect alongside it.
        moveToDashboardIntent
            .setFlags(
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NEW_TASK)
        // The extra is overwritten on each call, so the value sent is the flag at launch time.
        moveToDashboardIntent.putExtra("com.quaravik.ShowSafeDriving.KEY", showSafeDriving)
        context.startActivity(moveToDashboardIntent)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event){
            Lifecycle.Event.ON_START -> {
                showSafeDriving = false
            }
            Lifecycle.Event.ON_STOP -> {
                showSafeDriving = true
            }
            else -> {}
        }
    }

}
