package app.journey4

import android.content.BroadcastReceiver

/** Starts and stops activity-transition tracking for a receiver (implemented by ActivityTransitionHubImpl). */
interface ActivityTransitionHub {
    fun logTrackedTransitions()
    fun stopTracking(trackActivityTransition: TrackActivityTransition, transitionReceiver: BroadcastReceiver)
    fun startTracking(trackActivityTransition: TrackActivityTransition, transitionReceiver: BroadcastReceiver)
}
