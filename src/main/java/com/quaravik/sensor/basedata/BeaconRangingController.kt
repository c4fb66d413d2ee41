package com.quaravik.sensor.basedata

import beacon.BeaconConfig
import io.reactivex.Observable

/**
 * This deals with all application functionality that relates to beacons
 */
interface BeaconRangingController {

    /**
     * Return an observable that will return items in the scan for beacons
     */
    fun scanForNearbyBeacons(): Observable<Set<BeaconConfig>>

    /**
     * Get the current beacon state
     */
    fun getBeaconState(): BeaconState

    /**
     * Set the beacon that we want to monitor for
     */
    fun setBeaconToMonitor(beaconConfig: BeaconConfig)

    /**
     * Start monitoring for the desired beacon
     */
    fun startMonitoringForBeacon(beaconConfig: BeaconConfig)

    /**
     * Return an observable of the current state of beacon ranging
     */
    fun observeBeaconState(): Observable<BeaconState>
}
