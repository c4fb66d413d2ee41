/*
 * Turns callbacks from a BLE beacon client into journey actions and uploads. Start and end events
 * are checked against the shared journeyStatus flag and then sent to the location service as
 * intent actions through locationServiceStarter. Completed data transfers are exported to CSV by
 * eventFileManager and queued for upload with the current auth token. Most other callbacks only
 * log.
 */
package com.quaravik.sensor.basedata

import android.content.Context
import beacon.ActivityRecognitionControl
import beacon.BeaconMonitor
import beacon.BeaconTracker
import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.abstractionsutils.models.JourneyStatus
import com.daldevo.sensor.BleManagerScheduler
import com.daldevo.sensor.services.ForegroundServiceController
import com.daldevo.sensor.services.LocationServiceConfig
import sensor.csv.BleMetadata
import sensor.BleClientListener
import app.sensor.SensorRecord
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.resources3.StringResourceIds
import app.sensorlog.EventFile
import app.sensorlog.SensorExporter
import app.sensorlog.SensorExporterImpl
import java.io.IOException
import java.util.Date

class BleDataReceiverImpl(
    private val beaconApp: BeaconMonitor,
    val context: Context,
    private val authDataSource: AuthDataSource,
    private val locationServiceStarter: ForegroundServiceController,
    private val beaconUtil: BeaconTracker,
    private val journeyStatus: JourneyStatus,
    private val recordingConfig: LocationServiceConfig,
) : BleClientListener,
    KoinComponent {

    /**
     * Resolved lazily through Koin on first access; onJourneyStart passes it into startJourney,
     * which starts its sampling.
     */
    private val activityRecognitionSamplingManager: ActivityRecognitionControl by inject()

    /**
     * Built once during construction, so the CSV path and the BLE metadata (policy number, device
     * id, beacon id) are read from authDataSource and beaconUtil at that moment and not refreshed
     * later.
     */
    private val eventFileManager: SensorExporter =
        SensorExporterImpl(
            EventFile(getCsvFilesPath(context)),
            getBleMetadata(),
        )

    private var eventBuffer: ArrayList<SensorRecord> = ArrayList()

    override fun onDeviceDiscover(index: Int, count: Int) {
        AppLogger.info("Eddystone device has been discovered")
    }

    override fun onJourneyStart(timestamp: Date) {
        AppLogger.info("Eddystone Trying to start a BLE journey, is one already active: ${journeyStatus.isJourneyInProgress}")
        // Start events that arrive while a journey is already in progress are dropped, so a
        // repeated beacon trigger does not restart recording.
        if (!journeyStatus.isJourneyInProgress) {
            startJourney(activityRecognitionSamplingManager)
        }
    }

    override fun onJourneyEnd() {
        AppLogger.info(" Eddystone trying to stop journey")
        // The auto-stop action is sent only while a journey is running; the null config means no
        // settings travel with the stop request.
        if (journeyStatus.isJourneyInProgress) {
            locationServiceStarter.tellLocationService(
                null,
                "com.daldevo.sensor.services.QuaravikLocationService.ACTION_END_RECORDING_AUTO_STOP"
            )
        }
    }

    override fun onConfigurationApplied(configId: String, e: Exception?) {
        TODO("Not yet implemented")
    }

    override fun onBatteryUpdate(level: Int) {
        TODO("Not yet implemented")
    }

    override fun onShouldConnectUpdate(shouldConnect: Boolean) {
        AppLogger.info("Eddystone should connect $shouldConnect")
    }

    override fun onDataTransferStart() {
        AppLogger.info("Eddystone transfer has started")
    }

    override fun onDataTransferEnd(
        records: Array<out SensorRecord>,
        error: Exception?
    ) {
        // On error the received records are neither exported nor queued, so that batch is only
        // logged.
        if (error != null) {
            AppLogger.debug("Eddystone Data transfer failed due to $error")
        } else {
            AppLogger.debug("Eddystone transfer completed successfully, number of records ${records.size}")
            // Records are written to CSV first, then the resulting file data is queued for upload
            // with the auth token read at this moment.
            val csvFileDataList = eventFileManager.export(records)
            BleManagerScheduler.enqueue(context, authDataSource.authToken, csvFileDataList)
        }
    }

    fun startJourney(
        activityRecognitionSamplingManager: ActivityRecognitionControl,
    ) {
        AppLogger.info("Journey no active, starting a BLE one")
        // Set before the config is sent so the location service receives BLE as the wake trigger.
        recordingConfig.wakeTrigger = JourneyObject.WakeTrigger.BLE
        try {
            AppLogger.info("startJourneyFromBLETrigger- attempting to start a journey")
            locationServiceStarter.tellLocationService(
                recordingConfig,
                "com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_RECODRING_NOW"
            )
        } catch (e: IOException) {
            AppLogger.info("startJourneyFromBLETrigger- startForegroundService exception $e")
        }
        // Runs even when the service call threw an IOException, since that exception is only
        // logged and swallowed.
        activityRecognitionSamplingManager.startSampling()
    }

    private fun getBleMetadata(): BleMetadata {
        return BleMetadata(
            (authDataSource.activeJourneyRecordingPolicyNumber
                ?: authDataSource.viewPolicyNumber)!!, // actively recording policy number, or just pick the one to view
            authDataSource.deviceId,
            beaconUtil.beaconId,
        )
    }

    companion object : KoinComponent {

        fun getCsvFilesPath(context: Context): String {
            val parent = context.filesDir
            val saveDirectory = context.getString(StringResourceIds.csvDirectoryName)
            // With filesDir F and the resource directory name D, the result is F/D/eventFile.
            return "$parent/$saveDirectory/eventFile"
        }
    }
}
