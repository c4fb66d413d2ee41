/*
 * Registers a beacon for the active journey-recording policy. It replaces any pending registration
 * job with a new one that carries the beacon and the policy number. It then resets the tracker and
 * starts monitoring for that beacon.
 */
package app.beacon.usecases

import android.content.Context
import beacon.BeaconConfig
import beacon.BeaconTracker
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.BeaconRangingController
import com.quaravik.sensor.beacon.RegisterBeaconScheduler
import logging.AppLogger

class RegisterBeaconUseCase(private val context : Context,
                            private val authDataSource : AuthDataSource,
                            private val beaconUtil: BeaconTracker,
                            private val beaconRangingController: BeaconRangingController){

    private fun setBeaconIdToMonitorFor(beacon: BeaconConfig) {
        AppLogger.log("BeaconPresenter- setBeaconIdToMonitorFor $beacon")
       beaconUtil.reset()
        beaconRangingController.startMonitoringForBeacon(beacon)

    }


    fun registerBeacon(beacon : BeaconConfig){

        // This cancel runs before the policy check, so a pending job is dropped even when no new
        // one gets scheduled.
        RegisterBeaconScheduler.cancelRegistrationJob(context)

        // If there is no active policy number, nothing is scheduled and monitoring is not started.
        val policyNumber = authDataSource.activeJourneyRecordingPolicyNumber ?: return
        RegisterBeaconScheduler.scheduleRegistrationJob(context, beacon, policyNumber)
        setBeaconIdToMonitorFor(beacon)
    }
}
