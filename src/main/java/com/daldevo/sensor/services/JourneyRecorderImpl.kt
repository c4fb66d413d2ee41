/*
 * Runs one recorded driving journey through start, pause, resume and end. Activity-transition
 * receivers drive it: the driving-start receiver is registered while idle or paused, and the
 * driving-end receiver while a journey is active, so each start, pause or resume swaps one for the
 * other. The journey's state sits in journeyStatus (ACTIVE, PAUSED, FINISHED, INACTIVE) and in
 * journeyVariables (name, start and pause times, location counts, distance), which the recorder
 * reads and resets at each transition. Ending is a suspend chain from handleJourneyEnd into
 * handleJourneyEnd2, which stops the listeners, flushes the recording, and then either discards
 * the journey or uploads its log file and hands the result to the geofence service.
 */
package com.daldevo.sensor.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.ExistingWorkPolicy
import analytics.Analytics
import app.device.DateUtils
import app.device.AppConfig
import app.device.UserPermissionsChecker
import app.journey.JourneyRepository
import app.journey3.CategorisationUploader
import app.journey3.LogHelper
import app.journey3.StateSource
import app.journey3.TrackingController
import app.journey4.ActivityTransitionHub
import app.journey4.AutoStopScheduler
import app.journey4.JourneyBroadcaster
import app.journey4.JourneyVariables
import app.journey4.LocationUpdate
import app.journey4.TransitionFilterProvider
import beacon.BeaconMonitor
import beacon.BeaconTracker
import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.abstractionsutils.models.JourneyObject.WakeTrigger
import com.daldevo.abstractionsutils.models.JourneyStatus
import com.daldevo.abstractionsutils.models.JourneyStatusImpl
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.abstractionsutils.utils.AnalyticsService.JourneyEvent
import com.daldevo.sensor.beacon.BeaconAutoStopManagerScheduler
import java.io.FileInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import org.koin.core.component.KoinComponent

/**
 * Passes itself to the stopped-driving detector as the listener, so onStoppedDriving and
 * onDrivingResumed below are the detector's way back into this class.
 */
public class JourneyRecorderImpl(
    override val config: LocationServiceConfig,
    private val context: Context,
    private val beaconMonitor: BeaconMonitor?,
    private val journeyVariables: JourneyVariables,
    private val userPermissionsChecker: UserPermissionsChecker,
    private val geofenceService: JourneyUpdater,
    private val beaconUtil: BeaconTracker,
    private val trackingUtil: AnalyticsService,
    private val journeyStatus: JourneyStatus,
    private val journeyAutoStopScheduler: AutoStopScheduler,
    private val stoppedDrivingDetector: StateSource,
    private val trackActivityTransitionHub: ActivityTransitionHub,
    private val trackActivityTransitionFactory: TransitionFilterProvider,
    private val journeyDataRecorder: TrackingController,
    private val broadcaster: JourneyBroadcaster,
    private val journeyProcessor: CategorisationUploader,
    private val drivingStartReceiver: DrivingStartReceiver
) : LocationServiceController, KoinComponent {

    /**
     * Must be set through attachService before any journey end reaches handleRecordingStopped,
     * which reads it.
     */
    lateinit var locationService: QuaravikLocationService

    /**
     * Keeps the last non-null LocationUpdate given to onActivityListenerSet, and handleJourneyEnd2
     * hands it to the data recorder. It stays null until a listener has been set.
     */
    private var activityTransitionListener: LocationUpdate? = null

    init {
        // Registering in the constructor means detector callbacks can arrive before attachService
        // sets locationService.
        stoppedDrivingDetector.addChangeListener(this)
    }

    public override fun attachService(locationService: QuaravikLocationService) {
        this.locationService = locationService
        // The recorder is bound to the same service instance, so both must be given it before
        // recording starts.
        journeyDataRecorder.bindService(locationService)
    }

    /**
     * Starts journey recording immediately, defaulting the wake trigger from the recording type
     * when it is still unknown.
     */
    public override fun startRecordingNow() {
        AppLogger.verbose("JourneyRecorder: Starting journey recording immediately")
        // The trigger is filled in only when it is still UNKNOWN; a trigger already set by a
        // caller is kept. For example, SINGLE becomes MANUAL, and any other recording type,
        // CONTINUOUS included, becomes BEACON.
        if (config.wakeTrigger == WakeTrigger.UNKNOWN) {
            val defaultTrigger: WakeTrigger = if (config.recordingType === RecordingType.SINGLE) {
                WakeTrigger.MANUAL
            } else {
                WakeTrigger.BEACON
            }

            config.wakeTrigger = defaultTrigger
        }

        AppLogger.info("in start recording now and the current wake trigger is : ${config.wakeTrigger}")
        startJourney()
    }

    override fun onActivityListenerSet(locationUpdate: LocationUpdate?) {
        // A null update keeps the previously stored listener and sends nothing to the detector,
        // but the recorder's data is cleared in both cases.
        if (locationUpdate != null) {
            this.activityTransitionListener = locationUpdate
            stoppedDrivingDetector.notifyState(locationUpdate)
        }
        journeyDataRecorder.clearData()
    }

    /**
     * Registers the receiver that is told when driving starts.
     */
    public override fun startListeningForDrivingStart() {
        // startDrivingTransition is also the filter passed to stopTracking, so registering and
        // unregistering the same receiver use a matching filter.
        trackActivityTransitionHub.startTracking (
            trackActivityTransitionFactory.startDrivingTransition(),
            drivingStartReceiver
        )
    }

    /**
     * Called when driving starts: starts a new journey or resumes the current one.
     */
    public override fun onDrivingStarts() {
        AppLogger.info("drivingStarts called")
        // A new journey starts only in continuous mode with no journey in progress. Every other
        // case resumes under the stored name, for example a SINGLE recording, or a journey that is
        // still active or paused.
        if (!journeyStatus.isJourneyInProgress &&
            config.recordingType === RecordingType.CONTINUOUS) {
            config.wakeTrigger = WakeTrigger.ACTIVITY_TRANSITION
            startJourney()
        } else {
            AppLogger.info("drivingstart calls resumejourney")
            resumeJourney(journeyVariables.getJourneyName())
        }
    }

    /**
     * Unregisters the receiver that is told when driving starts.
     */
    override public fun stopListeningForDrivingStart() {
        trackActivityTransitionHub.stopTracking(
            trackActivityTransitionFactory.startDrivingTransition(),
            drivingStartReceiver
        )
    }

    public override fun endJourneyManually() {
        AppLogger.info("manually stopping journey")
        // Fire-and-forget: endJourneyManually returns before the end finishes, and nothing happens unless a
        // journey is in progress.
        CoroutineScope(Dispatchers.IO).launch {
            handleJourneyEnd(false)
        }
    }

    /**
     * Every broadcast this receiver gets goes to handleDrivingEnd, whatever its intent. It is only
     * registered from startJourney and doResumeJourney.
     */
    private val drivingEndReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            handleDrivingEnd()
        }
    }

    private fun startListeningForDrivingEnd() {
        trackActivityTransitionHub.startTracking (
            trackActivityTransitionFactory.endDrivingTransition(),
            drivingEndReceiver
        )
    }

    /** Reports a request to end a journey that arrived when no journey was in progress. */
    public fun reportFailedJourneyEnd(
        intentAction: String,
        flags: Int,
        startId: Int
    ) {
        // The journey name is read when the report is made, so it is whatever name
        // journeyVariables holds at that moment.
        val extras = hashMapOf<String, Any>(
            Pair("intentAction", intentAction),
            Pair("flags", flags),
            Pair("startId", startId),
            Pair("journey", journeyVariables.getJourneyName())
        )
        Analytics.track("failedJourneyEnd", extras)
    }

    /**
     * The counts and distance must be read before resetJourneyVariables clears them.
     * handleJourneyEnd2 calls this before any reset, so the report describes the journey that is
     * ending.
     */
    private fun reportJourneyFinished() {
        trackingUtil.trackJourney(JourneyEvent.JourneyFinished)
        val extras = HashMap<String, Any>()
        extras["numberOfLocations"] = journeyVariables.getValidLocationCount()
        extras["numberOfInvalidLocations"] = journeyVariables.getInvalidLocationCount()
        extras["distance"] = journeyVariables.getActiveJourneyDistance()
        extras["journeyName"] = journeyVariables.getJourneyName()
        Analytics.track("journeyEnd", extras)
    }

    /**
     * Sets the status to INACTIVE and empties the name. isJourneyValid treats an empty name as
     * having no journey to validate.
     */
    private fun resetJourneyVariables() {
        AppLogger.debug("Resetting all journey variables")
        journeyVariables.saveWakeTrigger(WakeTrigger.UNKNOWN)
        journeyVariables.setJourneyName("")
        journeyVariables.setJourneyStartTime("")
        journeyVariables.setJourneyPauseTime("")
        journeyVariables.resetValidLocationCount()
        journeyVariables.resetInvalidLocationCount()
        journeyVariables.setActiveJourneyDistance(0f)
        journeyStatus.setJourneyStatus(JourneyStatusImpl.INACTIVE)
        journeyDataRecorder.resetWriters()
    }

    /**
     * Starts a new journey and begins listening for driving to end.
     */
    private fun startJourney() {
        // Without base permissions the method returns silently: nothing is tracked, the status is
        // unchanged and the driving-start receiver stays registered.
        if (!userPermissionsChecker.hasBasePermissions()) return

        // This guards against a duplicate start. The existing journey's name, times and counts are
        // left untouched.
        if (journeyVariables.hasActiveJourney()) {
            AppLogger.info("Warning. Asked to start journey when existing journey: ${journeyVariables.getJourneyName()}")
            val extras = hashMapOf<String, Any>(Pair("timeStamp", DateUtils.nowIsoUtc(AppConfig.locale)))
            Analytics.track("RED ALERT!! Asked to start journey when just started another. Will not.", extras)
            return
        }

        Analytics.track("Handling journey start", hashMapOf<String, Any>(Pair("wakeTrigger", config.wakeTrigger.code)))

        // The two receivers are swapped here: driving start is unregistered now, and driving end
        // is registered after recording begins.
        stopListeningForDrivingStart()

        // The reset writes UNKNOWN as the wake trigger, so the configured trigger must be saved
        // after it; in the reverse order the trigger would be lost.
        resetJourneyVariables()
        journeyVariables.saveWakeTrigger(config.wakeTrigger)

        trackingUtil.trackJourney(JourneyEvent.JourneyStart)

        // The same timestamp is used for both fields, so a journey's name is its ISO UTC start
        // time.
        val timestamp: String = DateUtils.nowIsoUtc(AppConfig.locale)
        journeyVariables.setJourneyName(timestamp)
        journeyVariables.setJourneyStartTime(timestamp)
        AppLogger.debug("Journey started with name $timestamp")

        AppLogger.info("We Journey started with name $timestamp")
        AppLogger.debug("journey status before journey start is ${journeyStatus.description}")
        journeyStatus.setJourneyStatus(JourneyStatusImpl.ACTIVE)

        // Recording starts only after the status is ACTIVE and the name is set, because the
        // recorder receives this controller as it starts.
        journeyDataRecorder.startRecording(this)

        // The detector is stopped while the journey is active. handleJourneyEnd2 starts it again,
        // and doResumeJourney clears it.
        stoppedDrivingDetector.stop()
        startListeningForDrivingEnd()

        // The beacon auto-stop check is scheduled only when beacon state is recorded in continuous
        // mode. handleRecordingStopped cancels it under the same two conditions.
        if (config.recordBeaconState &&
            config.recordingType === RecordingType.CONTINUOUS) {
            AppLogger.info("Initial scheduling in journey of BeaconAutoStopManager")

            BeaconAutoStopManagerScheduler.scheduleCheck(
                inMinutes = config.autoStopDurationBeacon,
                context = context
            )
        }

        // make sure that beacon monitoring is in foreground as well
        if (config.recordBeaconState) {
            AppLogger.info("Location service running in foreground attempts to ensure beacon monitoring is in foreground as well")

            beaconMonitor!!.startMonitoring(beaconUtil.state,
                startingFromBackground = false)
        }
    }

    private fun scheduleJourneyAutoStop() {
        // With REPLACE, each new pause replaces any auto-stop work still pending, so repeated
        // pauses leave one scheduled stop timed from the latest pause.
        journeyAutoStopScheduler.scheduleAutoStop(ExistingWorkPolicy.REPLACE)
    }

    private fun stopListeningForDrivingEnd() {
        trackActivityTransitionHub.stopTracking(
            trackActivityTransitionFactory.endDrivingTransition(),
            drivingEndReceiver)
    }

    /**
     * There are three outcomes. SINGLE restores the foreground notification and stops listening
     * for driving start; CONTINUOUS with goIdle listens for driving start again; CONTINUOUS
     * without goIdle does neither.
     */
    private fun handleRecordingStopped(goIdle: Boolean) {
        if (config.recordBeaconState &&
            config.recordingType == RecordingType.CONTINUOUS) {
            BeaconAutoStopManagerScheduler.cancelScheduledCheck(locationService)
        }

        if (config.recordingType === RecordingType.SINGLE) {
            locationService.startForegroundNotification(true)
            stopListeningForDrivingStart()
        } else if (config.recordingType === RecordingType.CONTINUOUS && goIdle) {
            onJourneyIdle()
            startListeningForDrivingStart()
        }
    }

    private fun onJourneyIdle() {
    }

    /**
     * Ends the current journey: discards it when it is neither valid nor to be stitched,
     * otherwise uploads it and updates the geofence service with the result.
     */
    private suspend fun handleJourneyEnd2(forceUpload: Boolean, goIdle: Boolean, beaconDataRowRequired: Boolean) {
        val journeyName: String = journeyVariables.getJourneyName()
        AppLogger.info("Handling journey end for $journeyName")

        // The driving-end receiver is unregistered before the status changes, so a broadcast
        // arriving during the end cannot pause the journey being finished.
        stopListeningForDrivingEnd()
        journeyDataRecorder.notifyStatus(beaconDataRowRequired, activityTransitionListener)
        val journeyEndTimestamp: String = journeyVariables.getJourneyPauseTime()
        // A paused journey ends at its pause time, while a journey ended while active ends now.
        // For example, a journey paused at 10:00 and auto-stopped at 10:20 reports 10:00.
        val endedAt: String = if (journeyEndTimestamp.isEmpty()) {
            DateUtils.nowIsoUtc(AppConfig.locale)
        } else {
            journeyEndTimestamp
        }

        // FINISHED is set before validation. A discarded journey then moves on to INACTIVE through
        // resetJourneyVariables, while an uploaded one stays FINISHED here.
        journeyStatus.setJourneyStatus(JourneyStatusImpl.FINISHED)
        broadcaster.broadcastJourneyEnded()

        journeyAutoStopScheduler.cancelAutoStop()

        reportJourneyFinished()

        stoppedDrivingDetector.start()
        journeyDataRecorder.flushAndStopRecording()

        // A journey is kept if it is valid or can be stitched. For example, zero distance with 2
        // locations in continuous mode, ended under five minutes ago, fails validation but
        // stitches, so it is uploaded.
        if (!isJourneyValid() && !shouldStitchJourney(endedAt)) {
            trackingUtil.trackJourney(JourneyEvent.JourneyAborted)
            AppLogger.info("Journey $journeyName failed validation and will not be saved.")
            journeyDataRecorder.finish()
            resetJourneyVariables()
            broadcaster.broadcastBadJourney()
            return
        }
        handleRecordingStopped(goIdle = goIdle)
        // The log file is opened only after flushAndStopRecording, so the stream holds everything
        // recorded.
        val journey: FileInputStream = journeyDataRecorder.openLogFile()
        // forceUpload is sent as autoStopped, and the tag is the name read at the top of this
        // method, before any later change to journeyVariables.
        val uploadResult: JourneyObject = journeyProcessor.upload(
            deviceId = config.deviceId,
            policyNumber = config.policyNumber,
            categorisation = config.categorisation,
            stream = journey,
            endedAt = endedAt,
            autoStopped = forceUpload,
            tag = journeyName)

        // Notify updater
        geofenceService.updateAfterJourney(uploadResult, JourneyRepository())
    }

    private fun doResumeJourney() {
        AppLogger.info("_resumeJourney")
        stoppedDrivingDetector.clear()
        journeyStatus.setJourneyStatus(JourneyStatusImpl.ACTIVE)
        // Clearing the pause time means a later end uses the current time, unless the journey is
        // paused again first.
        journeyVariables.setJourneyPauseTime("")
        journeyDataRecorder.resumeRecording(this)
        // Any auto-stop scheduled by pauseJourney is cancelled, so a resumed journey is not ended
        // by the pause it came out of.
        journeyAutoStopScheduler.cancelAutoStop()
        startListeningForDrivingEnd()
    }

    private fun handleDrivingEnd() {
        // A paused journey ignores the broadcast. Any other status unregisters the receiver, so
        // stray broadcasts stop arriving.
        if (journeyStatus.isJourneyActive) {
            pauseJourney()
        } else if (journeyStatus.isJourneyPaused) {
            LogHelper.log("Journey already paused - ignore driving end receiver")
        } else {
            LogHelper.log("Journey is not active or paused: ${journeyStatus.description} Unexpected to get driving end receiver")
            stopListeningForDrivingEnd()
        }
    }

    /** A journey is valid when it has a positive distance and more than three locations. */
    private fun isJourneyValid(): Boolean {
        if (journeyVariables.getJourneyName().isEmpty()) {
            AppLogger.warning("Attempted to validate a journey when no journey is active")
            return false
        }

        AppLogger.info("Journey distance: ${journeyVariables.getActiveJourneyDistance()} and ${journeyVariables.getValidLocationCount()} locations")
        // For example, distance 0.5 with 4 locations is valid, distance 12 with 3 locations is
        // not, and distance 0 with 50 locations is not.
        return journeyVariables.getActiveJourneyDistance() > 0 && journeyVariables.getValidLocationCount() > 3
    }

    private fun shouldStitchJourney(endedAt: String): Boolean {
        if (config.recordingType === RecordingType.SINGLE) { return false }
        // endedAt is either the pause time or the current time. When it is the current time the
        // gap is about zero, so a continuous journey with at least one valid location always
        // stitches.
        val lastEndMillis = DateUtils.parseDateLenient(endedAt, AppConfig.locale)
        LogHelper.log("Last journey ended at ${with(DateUtils) { lastEndMillis.formatIsoUtc(AppConfig.locale) }}")
        // Five minutes is 300,000 ms, and the comparison is inclusive: a gap of exactly 300,000 ms
        // still stitches.
        val fiveMins = 5 * 60 * 1000L
        if (System.currentTimeMillis() - lastEndMillis <= fiveMins && journeyVariables.getValidLocationCount() > 0) {
            AppLogger.info("Journey needs to be stitched.")
            return true
        }
        return false
    }

    /** Pauses the active journey and listens for driving to start again. */
    public fun pauseJourney() {
        AppLogger.info("pausing journey")
        // Only an ACTIVE journey pauses. PAUSED, FINISHED and INACTIVE all return with nothing
        // changed.
        if (!journeyStatus.isJourneyActive) {
            LogHelper.log("Journey is not active - let's go home")
            return
        }
        stopListeningForDrivingEnd()
        journeyStatus.setJourneyStatus(JourneyStatusImpl.PAUSED)
        val pausedAt: String = DateUtils.nowIsoUtc(AppConfig.locale)
        // The pause time stored here later becomes the journey's end time in handleJourneyEnd2.
        journeyVariables.setJourneyPauseTime(pausedAt)
        journeyDataRecorder.pause()
        // Auto-stop is scheduled only here, and both doResumeJourney and handleJourneyEnd2 cancel
        // it.
        scheduleJourneyAutoStop()
        // This registers the driving-start receiver while paused, so the next driving start
        // resumes this journey through onDrivingStarts.
        startListeningForDrivingStart()
    }

    // Called by the stopped-driving detector when driving has stopped
    override public fun onStoppedDriving(detector: StateSource) {
        // A stop reported while the journey is paused or inactive is ignored.
        if (journeyStatus.isJourneyActive) {
            AppLogger.info("stoppedDriving - pausing journey")
            pauseJourney()
        }
    }

    /**
     * Called by the stopped-driving detector to resume a paused journey.
     */
    override public fun onDrivingResumed(detector: StateSource) {
        // This only resumes a PAUSED journey; an active journey does not restart its recording.
        if (journeyStatus.isJourneyPaused) {
            AppLogger.info("detector has told us to resume journey")
            resumeJourney(journeyVariables.getJourneyName())
        }
    }

    /**
     * Pauses a journey in progress and stops listening for driving to start.
     */
    override fun bindService(locationService: QuaravikLocationService) {
        // A journey in progress is paused and its recording stopped. Listening for driving start
        // always stops afterwards, overriding the registration pauseJourney just made.
        if (journeyStatus.isJourneyInProgress) {
            // pauseJourney returns early for a journey that is already paused, but the recording
            // below is still stopped.
            pauseJourney()
            journeyDataRecorder.stopRecording()
        }
        stopListeningForDrivingStart()
    }

    /**
     * Passes the config to the data recorder and stores the beacon auto-stop duration.
     */
    override fun setConfig(config: LocationServiceConfig) {
        // The recorder is given the config passed in here, and only the beacon auto-stop duration
        // is persisted in journeyVariables.
        journeyDataRecorder.configure(config)
        journeyVariables.setBeaconAutoStopDuration(config.autoStopDurationBeacon)
        AppLogger.info("setConfig: JourneyRecorder initialised autostopduration: ${config.autoStopDurationActivity}, beacon stop after: ${config.autoStopDurationBeacon}")
    }

    public override suspend fun handleJourneyEnd(forceUpload: Boolean, goIdle: Boolean,beaconDataRowRequired: Boolean) {
        // Both manual and intent-driven ends pass through this check, so ending with no journey in
        // progress only logs.
        if (journeyStatus.isJourneyInProgress) {
            handleJourneyEnd2(forceUpload, goIdle, beaconDataRowRequired)
        }
        else {
            AppLogger.info("ASked to end journey when not in progress $beaconDataRowRequired")
        }
    }

    public override suspend fun willStopService(intent: Intent) {
        AppLogger.info("JourneyRecorder: willStopService: journeyStatus: ${journeyStatus.description}")
        if (journeyStatus.isJourneyInProgress) {
            AppLogger.info("JourneyRecorder: willStopService: will create job to handleJourneyEndFromIntent")
            // The end runs on an IO coroutine while this function waits for it, and an exception
            // inside the launched job does not propagate to this caller.
            val job = CoroutineScope(Dispatchers.IO).launch {
                AppLogger.info("JourneyRecorder: willStopService: handleJourneyEndFromIntent")
                handleJourneyEndFromIntent(intent)
            }

            AppLogger.info("Waiting for handle journey end to finish")
            // Waiting here ensures the driving-start receiver is unregistered only after the
            // journey end has finished. willStopService suspends until then.
            job.join()
            AppLogger.info("Handle journey end has finished")
        }

        AppLogger.info("JourneyRecorder: willStopService: stopListeningForDrivingToStart")
        // This runs whether or not a journey was ended, so the service always stops with the
        // driving-start receiver unregistered.
        stopListeningForDrivingStart()
    }

    public override fun endJourneyOnAutoStop(intent: Intent, intentAction: String, flags: Int, startId: Int): Boolean {
        // The return value only reports whether an end was launched, not whether the upload
        // succeeded.
        var valid = false
        AppLogger.info("auto-stop triggered via intent")
        if (journeyStatus.isJourneyInProgress) {
            // Unlike willStopService, this does not wait: it returns true as soon as the end is
            // launched, before the upload runs.
            CoroutineScope(Dispatchers.IO).launch {
                handleJourneyEndFromIntent(intent, true)
            }
            valid = true
        } else {
            // With no journey in progress, the request is reported to analytics with the intent
            // details and false is returned.
            reportFailedJourneyEnd(intentAction, flags, startId)
        }
        return valid
    }

    override fun resumeJourney(activeJourneyName: String) {
        AppLogger.info("Resuming journey $activeJourneyName check CSV setup")
        // The driving-start receiver registered by pauseJourney is removed before resuming;
        // activeJourneyName is only logged.
        stopListeningForDrivingStart()
        doResumeJourney()
    }

    override suspend fun handleJourneyEndFromIntent(intent: Intent, endTracking: Boolean, upload: Boolean) {
        // A beacon row is requested only when the extra is true and the beacon tracker is active.
        // For example, extra true with an inactive tracker gives false.
        val beaconDataRowRequired = intent.getBooleanExtra("com.daldevo.sensor.services.QuaravikLocationService.BEACON_DATA_ROW_REQUIRED", false)
        val beaconActive = beaconUtil.isActive
        // This path always passes true as forceUpload, so journeys ended from an intent are
        // uploaded marked as auto-stopped.
        handleJourneyEnd(true,
            beaconDataRowRequired = beaconDataRowRequired && beaconActive)
    }

}
