package app.journey4

/**
 * Tells the rest of the app about a journey's end and about each upload's outcome.
 */
interface JourneyBroadcaster {
    fun broadcastJourneyEnded()
    fun broadcastBadJourney()
    fun broadcastUploadFailed()
    fun broadcastUploadSucceeded()
}
