package app.journey4

/** The activity transitions that start and end driving and phone movement (implemented by ActivityTransitionFilters). */
interface TransitionFilterProvider {
    fun endMovingPhoneTransition(): TrackActivityTransition
    fun startDrivingTransition(): TrackActivityTransition
    fun endDrivingTransition(): TrackActivityTransition
    fun startMovingPhoneTransition(): TrackActivityTransition
}
