/*
 * Pairs a transition type with the intent filter its receiver registers under.
 */
package app.journey4

import android.content.IntentFilter

class TrackedActivityTransition(
    override val type: TransitionType,
    override val intentFilter: IntentFilter
) : TrackActivityTransition
