package app.journey4

/** Uploads the recorded journeys (implemented by JourneyUploader3). */
interface JourneyUploader2 {
    fun start()
    suspend fun uploadJourneys(): Boolean
}
