package app.journey4

/**
 * Uploads the journeys stored offline; start() also keeps watching the store for new ones.
 */
interface JourneyUploader2 {
    fun start()
    suspend fun uploadJourneys(): Boolean
}
