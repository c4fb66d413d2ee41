package app.journey4

/** Broadcasts the end of a journey and the result of its upload (implemented by JourneyBroadcastNotifier). */
interface JourneyBroadcaster {
    fun broadcastJourneyEnded()
    fun broadcastBadJourney()
    fun broadcastUploadFailed()
    fun broadcastUploadSucceeded()
}
