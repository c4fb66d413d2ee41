package app.journey4

import android.content.Context
import app.device.AppConfig
import app.device.NetworkStatus
import app.device.Preferences
import app.journey.JourneyRepository
import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.abstractionsutils.models.JourneyStatus
import com.daldevo.abstractionsutils.models.JourneysRealmModule
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.sensor.services.LocationServiceConfig
import io.realm.RealmChangeListener
import io.realm.RealmResults
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger

class JourneyUploader3(
    private val context: Context,
    private val serviceConfig: LocationServiceConfig,
    private val journeyStatus: JourneyStatus,
    private val networkUtil: NetworkStatus,
    private val trackingUtil: AnalyticsService,
    private val sensorDataManager: JourneyRepository,
    private val journeyVariables: JourneyVariables,
    private val broadcaster: JourneyBroadcaster,
    private val preferenceUtil: Preferences,
) : JourneyUploader2 {
    val authorisation get() = serviceConfig.authorisation
    /**
     * -1 is the default when no device id has been saved, and journeys are held back while it
     * stays -1.
     */
    val deviceId get() = preferenceUtil.getPreference("DEVICE_ID", -1, false)
    val partnerName get() = serviceConfig.partnerName
    val viewPolicyNumber
        get() = preferenceUtil.getPreference("VIEW_POLICY_NUMBER", "", false)

    /**
     * Kept as a field so the results the change listener is attached to stay reachable.
     */
    private var realm = sensorDataManager.getPendingJourneys()
    private fun onDataChanged(results: RealmResults<JourneyObject>) {
        realm = results
        // Every change launches a new upload; a run that overlaps an active one stops at the
        // inProgress check.
        CoroutineScope(Dispatchers.IO).launch {
            uploadJourneys()
        }
    }

    override fun start() {
        realm = sensorDataManager.getPendingJourneys()
        realm.addChangeListener(object : RealmChangeListener<RealmResults<JourneyObject>> {
            override fun onChange(element: RealmResults<JourneyObject>) {
                onDataChanged(element)
            }
        })
        CoroutineScope(Dispatchers.IO).launch {
            uploadJourneys()
        }
    }

    /**
     * Uploads all offline journeys to the server.
     * This method ensures no concurrent uploads and handles all journeys until completion.
     *
     * @return true if all journeys were uploaded successfully, false otherwise
     */
    override suspend fun uploadJourneys(): Boolean {
        // Returns false without uploading when another run holds the flag; taking it is one step, so
        // two runs started together never upload the same journey twice.
        if (!claimUpload()) {
            AppLogger.d("Journey uploader invoked while in progress")
            return false
        }

        try {
            // Upload only with an internet connection and when the Wi-Fi only setting allows it
            if (networkUtil.isInternetConnected() && (!AppConfig.uploadOnWifiOnly || !networkUtil.isActiveNetworkMetered())) {
                return uploadOfflineJourneys()
            } else {
                AppLogger.d("Not journey uploading, as the device is not connected to the internet.")
                broadcaster.broadcastUploadFailed()
                return false
            }
        } finally {
            setInProgress(false)
        }
    }

    // Upload all the journeys using flows
    private suspend fun uploadOfflineJourneys(): Boolean = withContext(Dispatchers.IO) {
        val pendingJourneys = sensorDataManager.getPendingJourneys()
        // copyFromRealm returns detached copies, so the identifier edits below change only these
        // copies, not the stored rows.
        val offlineJourneysToUpload = JourneysRealmModule.getRealmInstance().copyFromRealm(pendingJourneys)
        // Drops journeys that updateDeviceIdentifiers rejects (blank start time, or no device id
        // or policy number yet). The journeys kept get their identifiers rewritten in place.
        offlineJourneysToUpload.removeAll { journey ->
            updateDeviceIdentifiers(journey)
        }

        // Returns before the flag is set, so an empty queue never blocks later runs.
        if (offlineJourneysToUpload.isEmpty()) {
            AppLogger.i("No offline journeys to upload.")
            return@withContext true
        }

        var allSuccessful = true
        var successCount = 0
        var failureCount = 0
        val totalJourneys = offlineJourneysToUpload.size
        setInProgress(true)

        // Process each journey in a flow
        offlineJourneysToUpload.asFlow()
            .filter { journey -> isDuplicateJourney(journey) } // Keep only stored, not in-progress and not yet uploaded journeys
            .map { journey ->
                AppLogger.i("journey ${journey.journeyId} is attempting to upload")
                try {
                    compileAndUpload(journey)
                    successCount++
                } catch (e: Exception) {
                    allSuccessful = false
                    AppLogger.w(e, "Journey ${journey.journeyId} failed to upload")
                    failureCount++
                }
            }.collect {
                // Runs once per journey that passed the filter, failed ones included, so the event
                // counts attempts.
                AppLogger.i("$successCount of $totalJourneys journeys uploaded")
                trackingUtil.trackJourney(AnalyticsService.JourneyEvent.JourneyUploaded)
            }

        setInProgress(false)
        AppLogger.i("Completed - Total journeys: $totalJourneys, Successful: $successCount, Failed: $failureCount")
        return@withContext allSuccessful
    }

    private suspend fun compileAndUpload(journey: JourneyObject) {
        val compiler = JourneyCompiler(context)
        val uploader = JourneyUploader(
            context,
            authorisation,
            partnerName,
            broadcaster,
            networkUtil,
            sensorDataManager,
        )

        try {
            // Compile the journey
            compiler.compileJourneySuspend(journey, JourneyPaths)

            // Upload the compiled journey
            uploader.uploadJourney(journey.startedAt, JourneyPaths)
        } catch (e: Exception) {
            AppLogger.e(e, "Failed to compile and upload journey")
            // Rethrown as IOException; the caller counts it as a failure and moves on to the next
            // journey.
            throw IOException("Failed to compile and upload journey", e)
        }
    }

    companion object {
        /**
         * Stored in the companion, so the flag is shared by every instance of this class.
         */
        private var inProgress: Boolean = false
        fun setInProgress(inProgress: Boolean) {
            this.inProgress = inProgress
        }

        @Synchronized
        private fun claimUpload(): Boolean {
            if (inProgress) return false
            inProgress = true
            return true
        }
    }

    private fun updateDeviceIdentifiers(journey: JourneyObject): Boolean {
        // The start time keys the duplicate lookup and the upload, so a journey without one is
        // dropped from this run.
        if (journey.startedAt.isBlank()) {return true}
        if (deviceId == -1 || viewPolicyNumber.isBlank()) {
            AppLogger.d(
                "Journey ${journey.journeyId} deviceId could not be updated, removed from upload queue"
            )
            // Not ready to upload these journeys (may not have a device id yet).
            return true
        }

        // Replace the placeholder device id (-1) at the start of the device journey id
        journey.deviceID = deviceId
        // Splits at a hyphen that directly follows "-1", so "-1-abc" gives "-1" and "abc" and
        // becomes "<deviceId>-abc". An id without "-1-" is left unchanged.
        val splitted = journey.deviceJourneyId.split("(?<=-1)-".toRegex())
        if (splitted.size > 1) {
            val updatedDeviceJourneyId = "$deviceId-${splitted[1]}"
            journey.deviceJourneyId = updatedDeviceJourneyId
        }
        // Update journey policyNumber
        if (journey.policyNumber.isBlank() ||
            journey.policyNumber == "null"
        ) {
            journey.policyNumber = viewPolicyNumber
        }
        return false
    }

    private fun isSameJourneyInProgress(journeyId: String): Boolean {
        // Check if the journey is the one currently in progress
        return journeyVariables.getJourneyName() == journeyId &&
                journeyStatus.isJourneyInProgress
    }

    private fun isDuplicateJourney(journey: JourneyObject): Boolean {
        // Check if there's a duplicate journey based on start time
        val duplicateJourney = sensorDataManager.findByStartedAt(
            journey.startedAt
        )
        // Return true only if:
        // 1. We have a duplicate journey
        // 2. The current journey is not in progress
        // 3. Both journeys haven't been uploaded to the server
        return duplicateJourney != null && 
                !isSameJourneyInProgress(journey.startedAt) && 
                !journey.uploadedOnServer &&
                !duplicateJourney.uploadedOnServer
    }
}
