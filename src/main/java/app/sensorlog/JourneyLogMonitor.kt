/*
 * Supplies the journey and beacon status text for log rows: the beacon text combines the tracker's
 * active flag with its scan period count.
 */
package app.sensorlog

import beacon.BeaconTracker
import com.daldevo.abstractionsutils.models.JourneyStatus

class JourneyLogMonitor(
    private val beaconUtil: BeaconTracker,
    private val journeyStatus: JourneyStatus
) : LogMonitor {
    override fun beaconStatus(): String {
        val nb = beaconUtil.isActive
        val numBeaconsDetected = beaconUtil.scanPeriodCount
        // For example, an active tracker with a count of 3 gives "beacon nearby: 3", and an
        // inactive one gives "no beacon: 3".
        return if (nb) {
            "beacon nearby: $numBeaconsDetected"
        } else {
            "no beacon: $numBeaconsDetected"
        }
    }

    override fun journeyStatus(): String {
        return journeyStatus.description
    }
}
