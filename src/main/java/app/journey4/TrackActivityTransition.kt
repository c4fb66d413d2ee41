package app.journey4

import android.content.IntentFilter

/**
 * A transition type and the filter its local receiver is registered with.
 */
interface TrackActivityTransition {
    val type: TransitionType
    val intentFilter: IntentFilter
}
