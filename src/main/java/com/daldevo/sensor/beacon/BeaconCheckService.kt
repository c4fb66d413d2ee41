/*
 * Decides, each time it handles an intent, whether the running journey should end automatically.
 * It reads the journey start time and auto-stop duration from JourneyVariables and beacon
 * visibility from BeaconTracker, then lets JourneyChecker judge a timeout. If there is no timeout,
 * it checks whether the journey distance grew by more than 1200 since the last check. Ending goes
 * through ForegroundServiceController with an auto-stop action. Continuing stores the current
 * distance and schedules the next check, so checks chain until the journey is ended or the
 * scheduled work is cancelled.
 */
package com.daldevo.sensor.beacon

import android.app.IntentService
import android.content.Intent
import com.daldevo.sensor.services.ForegroundServiceController
import logging.AppLogger
import beacon.BeaconTracker
import beacon.JourneyChecker
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import analytics.Analytics
import java.util.concurrent.TimeUnit
import app.journey4.JourneyVariables

//if a journey is in progress and the beacon has not been seen on this journey for some time, end the journey
class BeaconCheckService : IntentService("BeaconCheckService"), KoinComponent {
    private val journeyStore: JourneyVariables by inject()
    /**
     * Injected with the same type as journeyStore, and used only to store the distance at the last
     * check.
     */
    private val distanceTracker : JourneyVariables by inject()
    private val beaconState: BeaconTracker by inject()
    private val locationService : ForegroundServiceController by inject()

    private fun endJourneyAutomatically()
    {
        locationService.tellLocationService(null, "com.daldevo.sensor.services.QuaravikLocationService.ACTION_END_RECORDING_AUTO_STOP", true)
    }

    override fun onHandleIntent(intent: Intent?) {
        AppLogger.info("Currently checking if journey should be stopped")
        val journeyBeaconSeenTime = journeyStore.getJourneyStartTime()
        // An empty start time is read as no journey in progress, so nothing is checked, ended or
        // rescheduled.
        if (journeyBeaconSeenTime.isEmpty()) return
        val beaconIsNowVisible = beaconState.isActive
        val beaconLastSeenTime = beaconState.lastSeenDate
        val minutesForJourneyTimeout = journeyStore.getBeaconAutoStopDuration()
        // The stored duration is in minutes and is converted to seconds for the checker, so 10
        // minutes becomes 600.
        val timedOutJourney = JourneyChecker().isJourneyTimedOut(beaconIsNowVisible,
            journeyStartTime = journeyBeaconSeenTime, beaconLastSeenTime = beaconLastSeenTime,
            timeoutSeconds = TimeUnit.MINUTES.toSeconds(minutesForJourneyTimeout))

        if (timedOutJourney) {
            AppLogger.info("The journey will auto stop as beacon has not been seen")
            Analytics.log("Ending journey as beacon has not been seen recently",
                mapOf("shouldAutoStop" to timedOutJourney, "beaconLastSeenTime" to beaconLastSeenTime))
            endJourneyAutomatically()
        } else {
            AppLogger.info("Checking if Journey should end if distance has not changed in journey despite beacon (${beaconState.beaconId} still seen")
            val distanceJourney = journeyStore.getActiveJourneyDistance()
            val distanceLastCheck = journeyStore.getDistanceAtLastBeaconCheck()
            val distanceDelta = distanceJourney - distanceLastCheck
            // A delta up to and including 1200 counts as not moved. With 5000 now and 4100 at the
            // last check, the delta is 900, so the journey ends even though the beacon is still
            // seen.
            val distanceSmallDelta = distanceDelta <= 1200f
            AppLogger.info("distance moved: $distanceDelta, notMoved: $distanceSmallDelta")
            if(distanceSmallDelta) {
                Analytics.log("Ending journey as have not moved since beacon (${beaconState.beaconId} last checked",
                    mapOf("shouldAutoStop" to timedOutJourney))
                endJourneyAutomatically()
            } else {
                // Saving the current distance makes the next check measure only the movement since
                // this one.
                distanceTracker.setDistanceAtLastBeaconCheck(distanceJourney)
                Analytics.log("Checking beacon(${beaconState.beaconId} last seen: $beaconLastSeenTime distance: $distanceDelta",
                    mapOf("shouldAutoStop" to timedOutJourney))
                // Rescheduling happens only on this branch, so the chain of checks stops once the
                // journey has been ended.
                BeaconAutoStopManagerScheduler.scheduleCheck(journeyStore.getBeaconAutoStopDuration(), baseContext)
            }
        }
    }

    companion object
}
