package app.journey2

import android.content.Context
import okhttp3.Response

/**
 * Responsible for uploading journey data to server.
 */
class JourneyUploader(
    private val auth: String,
    private val partnerName: String
) {

    /**
     * Each uploader owns a separate client, and so a separate OkHttpClient.
     */
    private val client = JourneyApiClient(auth, partnerName)

    /**
     * Performs the network upload. Runs on a background thread.
     */
    suspend fun uploadJourney(
        context: Context,
        sensorData: String,
        jsonData: String,
        deviceId: Int
    ): Response {
        // The string arguments are file paths, not contents.
        return client.uploadJourney(
            context = context,
            sensorDataFilePath = sensorData,
            jsonDataFilePath = jsonData,
            deviceId = deviceId
        )
    }
}
