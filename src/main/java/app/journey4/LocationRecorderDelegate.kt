package app.journey4

/**
 * The journey recorder as the location tracker sees it: each fix of the journey (null when a fix is
 * refused), and the listener for the driving/stopping decision (implemented by JourneyRecorderImpl
 * through LocationServiceController).
 */
interface LocationRecorderDelegate {
    fun onActivityListenerSet(locationUpdate: LocationUpdate?)

    fun resumeJourney(activeJourneyName: String)
}
