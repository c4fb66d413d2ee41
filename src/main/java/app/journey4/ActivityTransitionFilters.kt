/*
 * Supplies the four activity-transition descriptors the hub tracks, each pairing a TransitionType
 * with an IntentFilter for that type's action. The filters default to ones built by the companion
 * helpers, but any of them can be passed in instead. Each provider call wraps the stored filter in
 * a new TrackedActivityTransition, so repeated calls share one filter object, while the hub tells
 * them apart only by type.
 */
package app.journey4

import android.content.IntentFilter

class ActivityTransitionFilters constructor(
    private val drivingStartIntentFilter: IntentFilter = startDrivingFilter(),
    private val drivingEndIntentFilter: IntentFilter = endDrivingFilter(),
    private val movingPhoneStartIntentFilter: IntentFilter = startMovingPhoneFilter(),
    private val movingPhoneEndIntentFilter: IntentFilter = endMovingPhoneFilter()
) : TransitionFilterProvider {

    override fun endMovingPhoneTransition(): TrackActivityTransition {
        return TrackedActivityTransition(TransitionType.END_MOVING_PHONE, movingPhoneEndIntentFilter)
    }

    override fun startDrivingTransition(): TrackActivityTransition {
        return TrackedActivityTransition(TransitionType.START_DRIVING, drivingStartIntentFilter)
    }

    override fun endDrivingTransition(): TrackActivityTransition {
        return TrackedActivityTransition(TransitionType.END_DRIVING, drivingEndIntentFilter)
    }

    override fun startMovingPhoneTransition(): TrackActivityTransition {
        return TrackedActivityTransition(TransitionType.START_MOVING_PHONE, movingPhoneStartIntentFilter)
    }

    companion object {

        /**
         * Driving filters share one category and phone-moving filters share another. Under
         * IntentFilter matching, every category on an incoming intent must be in the filter. An
         * intent with no categories therefore passes, while one carrying the phone-moving category
         * fails here.
         */
        private fun endDrivingFilter(): IntentFilter {
            val filter = IntentFilter()
            filter.addAction(TransitionType.END_DRIVING.action)
            filter.addCategory("com.quaravik.CATEGORY_DRIVING_CHANGE")
            return filter
        }

        private fun startDrivingFilter(): IntentFilter {
            val filter = IntentFilter()
            filter.addAction(TransitionType.START_DRIVING.action)
            filter.addCategory("com.quaravik.CATEGORY_DRIVING_CHANGE")
            return filter
        }

        private fun endMovingPhoneFilter(): IntentFilter {
            val filter = IntentFilter()
            filter.addAction(TransitionType.END_MOVING_PHONE.action)
            filter.addCategory("CATEGORY_PHONE_MOVING_CHANGE")
            return filter
        }

        private fun startMovingPhoneFilter(): IntentFilter {
            val filter = IntentFilter()
            filter.addAction(TransitionType.START_MOVING_PHONE.action)
            filter.addCategory("CATEGORY_PHONE_MOVING_CHANGE")
            return filter
        }
    }
}
