/*
 * Uploads one journey's sensor zip and metadata file to the server and updates local state from
 * the result. uploadJourney checks connectivity and the Wi-Fi-only setting, then loads the journey
 * from the repository by its startedAt id. Bad journeys are deleted locally instead of being
 * uploaded. The network call runs on the IO dispatcher, and its response drives broadcasts, the
 * uploadedOnServer flag and analytics. Success removes the local files; failure throws
 * IOException.
 */
package app.journey4

import analytics.Analytics
import android.content.Context
import app.device.AppConfig
import app.device.NetworkStatus
import app.journey.JourneyRepository
import app.journey2.JourneyApiClient
import com.daldevo.abstractionsutils.models.JourneyObject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import okhttp3.Response
import java.io.File
import java.io.IOException

class JourneyUploader(
    private val context: Context,
    private val auth: String,
    private val partnerName: String,
    private val broadcaster: JourneyBroadcaster,
    private val networkUtil: NetworkStatus,
    private val realmSensorDataManager: JourneyRepository
) {

    private fun logUploadMessage(message: String) {
        AppLogger.log("JourneyUploadManager:: $message")
    }

    /**
     * Each flag is true only if the item existed and was deleted, so an already missing file
     * reports false. The journey folder itself stays; only its zip, csvFiles tree and
     * journeyData.json are removed.
     */
    private fun deleteJourneyFiles(journeyPaths: JourneyPaths, journeyId: String) {
        val zipDeleted = File(journeyPaths.getSensorDataZipPath(journeyId, context)).let { it.exists() && it.delete() }

        val csvDeleted = File(journeyPaths.getCsvPath(journeyId, context)).let { it.isDirectory && it.deleteRecursively() }

        val journeysDeleted = File(journeyPaths.getJourneyDirectory(journeyId, context), journeyPaths.getJourneyDataFileName()).let { it.exists() && it.delete() }

        Analytics.logEvent("JourneyFilesDeleted", mapOf(
            "zipDeleted" to zipDeleted,
            "csvDeleted" to csvDeleted,
            "journeysDeleted" to journeysDeleted
        ))
    }

    /**
     * For example, 404 or 500 triggers both updates below, while 502 or 503 leave the journey's
     * records untouched here.
     */
    private fun handleInvalidResponse(response: Response, journeyObject: JourneyObject) {
        val code = response.code
        // 4xx responses and 500 mark the journey as invalid
        if (code == 500 || (code in 400..499)) {
            Analytics.logEvent("Journey is invalid", mapOf(
                "journeyId" to journeyObject.startedAt,
                "cause" to "remote",
                "responseCode" to code
            ))
            markJourneyBad(journeyObject)
            markUploadedOnServer(journeyObject, false)
        }
    }

    /**
     * Repository errors are caught and only logged, so a failed increment does not stop
     * markUploadedOnServer from running next.
     */
    private fun markJourneyBad(journeyObject: JourneyObject) {
        try {
            realmSensorDataManager.incrementUploadCount(journeyObject)
            AppLogger.logError("Journey marked as bad")
        } catch (e: Exception) {
            AppLogger.logError("Realm transaction failed")
        }
    }

    /**
     * Unlike markJourneyBad, repository errors here are not caught; inside uploadJourney they
     * reach the generic catch and become an IOException.
     */
    private fun markUploadedOnServer(journeyObject: JourneyObject, isUploaded: Boolean) {
        logUploadMessage("Journey ${journeyObject.startedAt} marked as uploadedOnServer: $isUploaded")
        realmSensorDataManager.updateJourney(journeyObject, uploadedOnServer = isUploaded)
    }

    private fun logUploadResult(journeyId: String, response: Response) {
        val message = if (response.isSuccessful) "upload successful" else "upload failed"
        Analytics.logEvent(
            message,
            mapOf("journeyId" to journeyId, "responseCode" to response.code, "url" to response.request.url)
        )
    }

    /**
     * Throws IOException in these cases: no connection, a metered network while uploadOnWifiOnly
     * is set, a non-success response, or any other error during upload. A missing or bad journey
     * returns normally.
     */
    @Throws(IOException::class)
    suspend fun uploadJourney(journeyId: String, journeyPaths: JourneyPaths) {
        // The failure is broadcast before throwing, so listeners learn of it even though nothing
        // was sent.
        if (!networkUtil.isInternetConnected()) {
            broadcaster.broadcastUploadFailed()
            logUploadMessage("Not uploading data as internet is not connected.")
            throw IOException("No internet connection")
        }
        if (AppConfig.uploadOnWifiOnly && networkUtil.isActiveNetworkMetered()) {
            broadcaster.broadcastUploadFailed()
            AppLogger.log("Not uploading, as the device is on a metered network.")
            throw IOException("Network is metered")
        }
        AppLogger.log("Upload journey SERVER URL:: ${AppConfig.serverUrl}")

        val journeyObject = realmSensorDataManager.findByStartedAt(journeyId)
        if (journeyObject == null) {
            Analytics.logEvent("No journey in realm. Trying to recover", mapOf("journeyId" to journeyId))
            return
        }

        if (journeyObject.isBadJourney) {
            deleteJourneyFiles(journeyPaths, journeyId)
            realmSensorDataManager.deleteJourney(journeyObject)
            Analytics.logEvent("Not uploading journey as it is marked as bad.", mapOf("journeyId" to journeyId))
            return
        }

        val filePath = journeyPaths.getSensorDataZipPath(journeyObject.startedAt, context)
        val journeyPath = journeyPaths.getJourneyDirectory(journeyObject.startedAt, context)
        val journeyDataFileName = journeyPaths.getJourneyDataFileName()
        val journeyDataPath = File(journeyPath, journeyDataFileName).absolutePath

        try {
            val response = withContext(Dispatchers.IO) {
                JourneyApiClient(
                    auth,
                    partnerName
                ).uploadJourney(context, filePath, journeyDataPath, journeyObject.deviceID)
            }
            // The journey is read from the repository again after the network call, and this fresh
            // copy is the one updated.
            val journeyObjectWriteCopy = realmSensorDataManager.findByStartedAt(journeyId)!!

            logUploadResult(journeyId, response)

            if (!response.isSuccessful) {
                Analytics.logEvent("Uploaded journey failure. $response", mapOf("journeyId" to journeyId))
                broadcaster.broadcastUploadFailed()
                handleInvalidResponse(response, journeyObjectWriteCopy)
                // This throw sits inside the try, so the generic catch below rewraps it as
                // IOException("Upload failed") with this exception as the cause.
                throw IOException("Upload failed with response code: ${response.code}")
            }

            Analytics.logEvent("Uploaded journey success.", mapOf("journeyId" to journeyId))
            markUploadedOnServer(journeyObjectWriteCopy, true)
            broadcaster.broadcastUploadSucceeded()
            // Files are deleted only after the uploaded flag is set, so if that update throws, the
            // local files are kept.
            deleteJourneyFiles(journeyPaths, journeyObjectWriteCopy.startedAt)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Analytics.logEvent("Exception occurred during journey upload. ${e.message}", mapOf("journeyId" to journeyId))
            // Throw an exception to indicate failure
            throw IOException("Upload failed", e)
        }
    }
}
