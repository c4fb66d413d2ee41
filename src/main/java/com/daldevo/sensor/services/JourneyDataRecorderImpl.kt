/*
 * Records a journey's raw data into CSV writers held by SensorCsvWriters. Starting a recording
 * begins location tracking, then starts motion sensors and call, battery and beacon receivers as
 * the config flags allow; stopping undoes the same steps under the same flags. trackingFlags
 * records which receivers are registered, so repeated register or unregister calls do nothing.
 * Receivers are registered on locationService, so bindService must run before recording starts.
 * The battery receiver writes level and charging rows only on change, keeping the last values in
 * journeyVariables and AppConfig.status.
 */
package com.daldevo.sensor.services

import analytics.Analytics
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.BatteryManager
import android.telephony.TelephonyManager
import beacon.BeaconTracker
import com.daldevo.abstractionsutils.models.JourneyStatus
import com.daldevo.sensor.receiver.CallReceiver
import app.device.AppConfig
import app.device.BoolIntConverter
import app.device.DateUtils
import logging.AppLogger
import app.journey3.LogHelper
import app.journey3.MotionSensorRecorder
import app.journey3.SensorCallbacks
import app.journey3.SensorType
import app.journey3.TrackingController
import app.journey3.TrackingFlags
import app.sensorlog.BatteryLevelRecord
import app.sensorlog.BatteryStateRecord
import app.sensorlog.SensorCsvWriters
import app.journey4.JourneyPaths
import app.journey4.JourneyVariables
import app.journey4.LocationRecorderDelegate
import app.journey4.LocationTracker
import app.journey4.LocationUpdate
import java.io.File
import java.io.FileInputStream

/**
 * Each optional part of a recording (motion, phone, battery, beacon) is switched by the matching
 * config flag, read at both start and stop.
 */
class JourneyDataRecorderImpl(
    private val config: LocationServiceConfig,
    private val sensorManager: SensorManager,
    private val journeyVariables: JourneyVariables,
    private val beaconUtil: BeaconTracker,
    private val journeyStatus: JourneyStatus,
    private val journeyFileBuilderController: SensorCsvWriters,
    private val locationRecorder: LocationTracker,
    private val callStateListener: CallReceiver,
    private val context: Context
) : TrackingController {
    /**
     * Marks which receivers are registered; register steps skip a marked type and unregister steps
     * skip an unmarked one.
     */
    private val trackingFlags = TrackingFlags()
    /**
     * Stays null until motion recording starts or stopSensors needs a recorder; each
     * createSensorRecorder call replaces it.
     */
    private var sensorCallbacks: SensorCallbacks? = null
    /**
     * Created only when the beacon listener is registered; pause, resumeRecording, notifyStatus
     * and clearData use safe calls, so they do nothing without it.
     */
    private var beaconStateWriter: BeaconStateWriter? = null
    /**
     * Set by bindService; the battery and call receivers are registered and unregistered through
     * this service, so it must be bound first.
     */
    lateinit var locationService: QuaravikLocationService

    private val batteryStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any failure, including a broadcast with no intent, is logged here and not rethrown.
            try {
                // if we are not in a journey, let's try unregistering again
                if (!journeyStatus.isJourneyInProgress) {
                    LogHelper.log("WARNING!! Battery state received when no journey")
                    unregisterBatteryReceiver()
                }
                // A missing level extra (power connected/disconnected) reads as -1 and writes no
                // level row.
                val level: Int = intent!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val timestamp = DateUtils.nowIsoUtc(AppConfig.locale)
                LogHelper.log("Battery State receiver . Level $level")
                // A level row is written only when the level differs from the stored one: with 80
                // stored, a broadcast at 80 writes nothing, while 81 is saved and written.
                if (level != -1 && journeyVariables.getBatteryLevel() != level) {
                    journeyVariables.saveBatteryLevel(level)
                    journeyFileBuilderController.batteryLevelFileBuilder.addRow(
                        BatteryLevelRecord(
                            date = timestamp,
                            level = level.toString()
                        )
                    )
                    // Since this sits inside the change check, "full" is written once on reaching
                    // 100, not on every broadcast at 100.
                    if (level == 100) {
                        journeyFileBuilderController.batteryStateFileBuilder.addRow(
                            BatteryStateRecord(
                                date = timestamp,
                                state = "full"
                            )
                        )
                    }
                }

                // Are we charging / charged?
                val status: Int = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
                // Power connected carries no plugged extra and counts as charging. Any other
                // plugged value, including 0 for running on battery, counts as not charging.
                val isCharging: Boolean = intent.action == Intent.ACTION_POWER_CONNECTED ||
                    status == BatteryManager.BATTERY_PLUGGED_USB ||
                            status == BatteryManager.BATTERY_PLUGGED_AC ||
                            status == BatteryManager.BATTERY_PLUGGED_WIRELESS

                // we are only interested if its changed
                if (AppConfig.status == -1 || BoolIntConverter.INSTANCE.toBoolean(AppConfig.status) != isCharging) {
                    // AppConfig.status of -1 means unknown, as set by resetWriters, so the first
                    // broadcast after a reset always writes a row; after that a row is written
                    // only when charging flips.
                    LogHelper.log("IsPlugged = $isCharging")
                    AppConfig.status = BoolIntConverter.INSTANCE.toInt(isCharging)
                    journeyFileBuilderController.batteryStateFileBuilder.addRow(
                        BatteryStateRecord(
                            date = timestamp,
                            state = if (isCharging) "charging" else "unplugged"
                        )
                    )
                }

                // Checked again after the rows are written; if the first check already removed the
                // receiver, the flag check in unregisterBatteryReceiver turns this call into a log
                // line.
                if (!journeyStatus.isJourneyInProgress) {
                    LogHelper.log("Unregister battery receiver as journey is not active.")
                    unregisterBatteryReceiver()
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        }
    }

    private fun startLocationTracking(locationService: LocationRecorderDelegate) {
        // The waypoint writer must exist here; callers run ensureWriters first.
        locationRecorder.startTracking(locationService, journeyFileBuilderController.waypointFileBuilder!!)
    }

    /**
     * Order matters: writers are created before location tracking needs the waypoint writer, and
     * flags are reset before the register steps read them.
     */
    private fun startRecordingJourneyData(locationService: LocationRecorderDelegate, isResumingJourney: Boolean) {
        LogHelper.log("startRecordingJourneyData isResuming: $isResumingJourney")
        journeyFileBuilderController.ensureWriters()
        startLocationTracking(locationService)
        // Clears every registration mark, so each register step below runs as on a first start.
        trackingFlags.reset()

        if (config.recordMotion) {
            createSensorRecorder()
            sensorCallbacks!!.onStart()
        }
        // store phone calls made during an active journey
        if (config.recordPhoneState) {
            registerCallStateListener()
        }
        if (config.recordBatteryState) {
            registerBatteryStateListener()
        }
        if (config.recordBeaconState) {
            // On resume the beacon listener skips its opening state row, since resumeRecording
            // writes one itself afterwards.
            registerBeaconStateListener(isResumingJourney)
        }
    }

    private fun stopLocationUpdates() {
        LogHelper.log("Starting stopLocationUpdates")
        locationRecorder.stopTrackingLocation()
    }

    /**
     * If no recorder exists in this instance, one is built so onStop can still run; any failure,
     * such as a missing accelerometer, is only logged.
     */
    private fun stopSensors() {
        try {
            if (sensorCallbacks == null) {
                createSensorRecorder()
            }
            sensorCallbacks!!.onStop()
        } catch (e: Exception) {
            AppLogger.logError(e, "Error while stopSensors")
        }
    }

    /**
     * The flag is cleared only after a successful unregister, so a failure leaves the receiver
     * marked as registered.
     */
    private fun unregisterBeaconStateReceiver() {
        if (trackingFlags.isEnabled(SensorType.BEACON_STATE)) {
            try {
                LogHelper.log("Unregister beacon state receiver: $batteryStateReceiver")
                beaconStateWriter!!.unregisterStateReceiver(locationService)
                trackingFlags.setEnabled(SensorType.BEACON_STATE, false)
            } catch (t: Exception) {
                LogHelper.log("Error registering beacon state receiver: " + t.message + " ")
                AppLogger.logException(t)
            }
        } else {
            LogHelper.log("beacon state receiver already registered")
        }
    }

    private fun unregisterBatteryReceiver() {
        // unregister Battery state
        if (trackingFlags.isEnabled(SensorType.BATTERY_STATE)) {
            try {
                LogHelper.log("Unregister battery receiver: $batteryStateReceiver")
                locationService.unregisterReceiver(batteryStateReceiver)
                trackingFlags.setEnabled(SensorType.BATTERY_STATE, false)
            } catch (t: Exception) {
                LogHelper.log("Error registering battery receiver: " + t.message + " ")
                AppLogger.logException(t)
            }
        } else {
            LogHelper.log("Battery receiver already registered")
        }
    }

    private fun unregisterCallReceiver() {
        if (trackingFlags.isEnabled(SensorType.CALL_STATE)) {
            try {
                LogHelper.log("Unregister call state receiver: $callStateListener")
                locationService.unregisterReceiver(callStateListener)
                trackingFlags.setEnabled(SensorType.CALL_STATE, false)
            } catch (t: Exception) {
                LogHelper.log("Error registering call receiver: " + t.message + " ")
                AppLogger.logException(t)
            }
        } else {
            LogHelper.log("Call receiver already registered")
        }
    }

    private fun deleteJourneyDirectory() {
        val journeyName = journeyVariables.getJourneyName()
        // An empty journey name returns without deleting anything.
        if (journeyName.isEmpty()) {
            LogHelper.log("Directory has no name so lets go back home. We do not want the whole quaravik folder deleted.")
            return
        }
        // The journey's own folder, where its files are written.
        val dir = JourneyPaths.getJourneyDirectory(journeyName, context)
        deleteRecursively(dir)
        LogHelper.log("Directory has been Deleted because journey $journeyName was not valid")
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory; listFiles returns
     * null for a non-directory or on an I/O error, and then nothing is recursed.
     */
    private fun deleteRecursively(file: File) {
        if (file.isDirectory) file.listFiles()?.forEach { deleteRecursively(it) }
        file.delete()
    }

    /**
     * True only when the waypoint writer exists and the journey's CSV file is already on disk.
     */
    private val isCollectingDataIntoCSVs: Boolean
        get() {
            val journeyName = journeyVariables.getJourneyName()
            val csvPath = JourneyPaths.getCsvPath(journeyName, context)
            val csvFile = File(csvPath)
            return journeyFileBuilderController.waypointFileBuilder != null && csvFile.exists()
        }
    /**
     * Logs its three inputs on each read and is true only when the journey is in progress, CSVs
     * are being written and the location tracker reports tracking.
     */
    private val isJourneyTracking: Boolean
        get() {
            AppLogger.logInfo(
                "isJourneyInProgress: " + journeyStatus.isJourneyInProgress
                    .toString() + "; isCollectingDataIntoCSVs: " + isCollectingDataIntoCSVs.toString() + " locationRecorder is tracking: " + locationRecorder.isTracking() + " "
            )
            // track the status of the current journey and if we are collecting raw data
            return journeyStatus.isJourneyInProgress && isCollectingDataIntoCSVs && locationRecorder.isTracking()
        }

    private fun registerBatteryStateListener() {
        if (!trackingFlags.isEnabled(SensorType.BATTERY_STATE)) {
            LogHelper.log("Registering battery state listener")
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
            // battery state soon after registering, as well as later changes and power connect or
            // disconnect events.
            locationService.registerReceiver(batteryStateReceiver, IntentFilter().apply {
                addAction(Intent.ACTION_BATTERY_CHANGED)
                addAction(Intent.ACTION_POWER_CONNECTED)
                addAction(Intent.ACTION_POWER_DISCONNECTED)
            })
            trackingFlags.setEnabled(SensorType.BATTERY_STATE, true)
        } else {
            LogHelper.log("battery state listener already registered")
        }
    }

    private fun registerCallStateListener() {
        if (!trackingFlags.isEnabled(SensorType.CALL_STATE)) {
            LogHelper.log("Registering call state listener")
            // Listens for phone state changes and outgoing calls on the bound service for as long
            // as the journey records.
            locationService.registerReceiver(callStateListener, IntentFilter().apply {
                addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                addAction(Intent.ACTION_NEW_OUTGOING_CALL)
            })
            trackingFlags.setEnabled(SensorType.CALL_STATE, true)
        } else {
            LogHelper.log("call state listener already registered")
        }
    }

    private fun registerBeaconStateListener(isResuming: Boolean) {
        if (!trackingFlags.isEnabled(SensorType.BEACON_STATE)) {
            LogHelper.log("Registering beacon state listener")
            // A new writer is built on each registration and replaces any earlier one.
            beaconStateWriter = BeaconStateRecorderImpl(
                journeyVariables,
                beaconUtil,
                journeyFileBuilderController.beaconStateFileBuilder,
                config.recordBeaconState
            )
            beaconStateWriter!!.registerStateReceiver(locationService)
            // A fresh start writes the beacon state with the current time; a resume leaves that
            // row to resumeRecording.
            if (!isResuming){
                beaconStateWriter!!.updateBeaconState(DateUtils.nowDefault())
            }
            trackingFlags.setEnabled(SensorType.BEACON_STATE, true)
        } else {
            LogHelper.log("beacon state listener already registered")
        }

    }

    /**
     * A failed sensor lookup is logged and leaves the sensors null; the accelerometer is then
     * required by the !! below, while the gyroscope may be null.
     */
    private fun createSensorRecorder() {
        var accelerometerSensor: Sensor? = null
        var gyroSensor: Sensor? = null
        try {
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        } catch (e: Exception) {
            AppLogger.logInfo("cannot get accelerometer or gyro $e")
        }
        sensorCallbacks = MotionSensorRecorder(
            journeyStatus,
            journeyFileBuilderController.accelerometerFileBuilder,
            journeyFileBuilderController.gyroFileBuilder,
            sensorManager,
            accelerometerSensor!!,
            gyroSensor
        )
    }

    override fun flushAndStopRecording() {
        // Buffered rows are flushed before stopRecording stops location, sensors and receivers.
        journeyFileBuilderController.writeRows()
        stopRecording()
    }

    /**
     * Setting status to -1 marks charging state unknown, so the next battery broadcast writes a
     * charging or unplugged row.
     */
    override fun resetWriters() {
        journeyFileBuilderController.reset()
        AppConfig.status = -1 // Referred to later for battery status
    }

    override fun configure(config: LocationServiceConfig) {
        journeyFileBuilderController.setConfig(config)
    }

    override fun pause() {
        // Writes a beacon state row with the writer's default arguments when the journey pauses.
        beaconStateWriter?.updateBeaconState()
    }

    override fun startRecording(delegate: LocationRecorderDelegate) {
        startRecordingJourneyData(delegate, false)
    }

    /**
     * Rows are written only during a journey, and each call writes one with no check against the
     * previous state.
     */
    override fun onPowerSaveModeChanged(isPowerSaveMode: Boolean) {
        val timestamp = DateUtils.nowIsoUtc(AppConfig.locale)
        if (isPowerSaveMode) {  // On
            if (journeyStatus.isJourneyInProgress) {
                LogHelper.log("Power save mode on in journey")
                journeyFileBuilderController.batteryStateFileBuilder.addRow(
                    BatteryStateRecord(
                        date = timestamp,
                        state = "lowpower-enabled"
                    )
                )
            }
        } else { // Off
            if (journeyStatus.isJourneyInProgress) {
                LogHelper.log("Power save disabled in journey")
                journeyFileBuilderController.batteryStateFileBuilder.addRow(
                    BatteryStateRecord(
                        date = timestamp,
                        state = "lowpower-disabled"
                    )
                )
            }
        }
    }

    override fun bindService(service: QuaravikLocationService) {
        locationService = service
    }

    override fun resumeRecording(delegate: LocationRecorderDelegate) {
        // isJourneyTracking is read here for the event text and again below, so its log line
        // appears twice.
        Analytics.logEvent("Resume journey. Tracking active already: $isJourneyTracking", mapOf("method" to "handleJourneyResume"))
        journeyFileBuilderController.ensureWriters()
        // Capture restarts only when one of the three tracking checks fails; otherwise the running
        // listeners are kept.
        if (!isJourneyTracking) {
            // lets create a new listener
            AppLogger.logInfo("Having to set-up journey capture again")
            startRecordingJourneyData(delegate, true)
        }
        AppLogger.logInfo("marking beacon state during journey pause in beacon state file")
        // Runs whether or not capture was restarted, so every resume leaves a beacon row.
        beaconStateWriter?.updateBeaconState() // write a record for when the journey resumes
    }

    override fun openLogFile(): FileInputStream {
        // Needs the waypoint writer to exist; the !! throws if ensureWriters has not created it.
        return journeyFileBuilderController.waypointFileBuilder!!.openInputStream()
    }

    override fun notifyStatus(manuallyTriggered: Boolean, locationUpdate: LocationUpdate?) {
        // Writers are made sure to exist before the beacon row and the location update are
        // written.
        journeyFileBuilderController.ensureWriters()
        beaconStateWriter?.writeFakeBeaconRow(manuallyTriggered)
        locationRecorder.notifyLocationReceived(locationUpdate)
    }

    override fun clearData() {
        // Beacon rows are cleared before the flush, so cleared rows are not written.
        beaconStateWriter?.clearBeaconRows()
        journeyFileBuilderController.writeRows()
    }

    /**
     * Rows are flushed after location and sensors stop, so their last samples are included; an
     * exception from location stop or the flush skips the later unregister steps and is only
     * logged.
     */
    override fun stopRecording() {
        try {
            AppLogger.logInfo("stopRecordingJourneyData")
            stopLocationUpdates()
            if (config.recordMotion) {
                stopSensors()
            }
            journeyFileBuilderController.writeRows()
            if (config.recordBatteryState) {
                unregisterBatteryReceiver()
            }
            if (config.recordPhoneState) {
                unregisterCallReceiver()
            }
            if (config.recordBeaconState) {
                unregisterBeaconStateReceiver()
            }
        } catch (e: Exception) {
            AppLogger.logError(e, "Error while stopRecordingJourneyData")
        }
    }

    override fun finish() {
        // Teardown, with its last flush, runs before the directory is deleted, so no write
        // recreates the files.
        stopRecording()
        deleteJourneyDirectory()
    }
}
