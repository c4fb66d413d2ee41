/*
 * Reports beacon monitoring state as BeaconState values, either as a one-off snapshot read from
 * BeaconTracker or as a stream fed by broadcasts, and wraps BeaconMonitor scanning in an
 * Observable. Subscribing to observeBeaconState registers beaconEventReceiver and stores the
 * subscriber's emitter in a shared field. Each broadcast is then turned into a BeaconState and
 * pushed through that emitter. Ending a scan subscription stops scanning and restarts monitoring.
 */
package com.quaravik.sensor.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import beacon.BeaconConfig
import beacon.BeaconMonitor
import beacon.BeaconTracker

import com.quaravik.sensor.basedata.BeaconRangeState
import com.quaravik.sensor.basedata.BeaconRangingController
import com.quaravik.sensor.basedata.BeaconState

import logging.AppLogger

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class BeaconRangingControllerImpl(
    private val beaconUtil: BeaconTracker,
    private val quaravikBeaconApp: BeaconMonitor,
    private val applicationContext: Context
) : BeaconRangingController {
    /**
     * Set on each subscription to observeBeaconState, so only the latest subscriber receives
     * events. Broadcasts that arrive before any subscription are dropped.
     */
    private var emitter: ObservableEmitter<BeaconState>? = null

    override fun getBeaconState(): BeaconState {
        val compatibility = beaconUtil.state
        val isActive = beaconUtil.isActive

        // The cases are checked in order, so an unset config gives UNREGISTERED even when the
        // tracker is active.
        val stateValue = when {
            !compatibility.isSet -> BeaconRangeState.UNREGISTERED
            isActive -> BeaconRangeState.ACTIVE
            else -> BeaconRangeState.INACTIVE
        }
        return BeaconState(major = compatibility.major, status = stateValue)
    }

    override fun observeBeaconState(): Observable<BeaconState> {
        val beaconEventStateObservable =
            Observable.create<BeaconState> {
                AppLogger.log("registerReceiver: beaconEventReceiver")
                // From API 33 the overload with an export flag is used, marking the receiver as
                // not exported. Earlier releases register without flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    applicationContext.registerReceiver(
                        /* reciever = */ beaconEventReceiver,
                        /* filter = */ BeaconMonitor.holder.intentFilter(),
                        /* flags = */ Context.RECEIVER_NOT_EXPORTED,
                    )
                } else {
                    applicationContext.registerReceiver(
                        /* receiver = */ beaconEventReceiver,
                        /* filter = */ BeaconMonitor.holder.intentFilter(),
                    )
                }
                emitter = it
            }.doFinally {
                AppLogger.log("unregisterReceiver: beaconEventReceiver")
                applicationContext.unregisterReceiver(beaconEventReceiver)
            }
        return beaconEventStateObservable
    }

    private val beaconEventReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?,
            ) {
                if (intent == null) return
                // When the intent has no determined-state extra, the monitor's current in-range
                // value is used instead.
                emitter?.let { emitterInstance ->
                    val state =
                        intent.getBooleanExtra(
                            "com.quaravik.beacon.QUARAVIK_DETERMINED_STATE",
                            quaravikBeaconApp.isBeaconInRange(),
                        )
                    // The major extra must be present and numeric. A missing extra throws on the
                    // null assertion, and text such as "abc" throws NumberFormatException. A value
                    // of "42" gives BeaconConfig(42).
                    val majorString = intent.getStringExtra("com.quaravik.beacon.BEACON_ID_MAJOR")!!
                    val majorInt = majorString.toInt()
                    val compatibility = BeaconConfig(majorInt)

                    val stateValue =
                        when {
                            !compatibility.isSet -> BeaconRangeState.UNREGISTERED
                            state -> BeaconRangeState.ACTIVE
                            else -> BeaconRangeState.INACTIVE
                        }
                    emitterInstance.onNext(
                        BeaconState(major = compatibility.major, status = stateValue)
                    )
                }
            }
        }

    override fun scanForNearbyBeacons(): Observable<Set<BeaconConfig>> {
        AppLogger.log("scanForNearbyBeacons")
        val scanForNearByBeacons =
            Observable.create<Set<BeaconConfig>> {
                AppLogger.log("creating observable & starting scanning")
                // The emitter is handed to the monitor, which pushes sets of discovered beacons
                // into it.
                quaravikBeaconApp.startScanning(it)
            }.doFinally {
                AppLogger.log("in doFinally of scanForNearbyBeacons")
                // Scanning is stopped before monitoring restarts, and forceInit makes monitoring
                // reinitialise after the scan.
                quaravikBeaconApp.stopScanning()
                // Beacon argument is left at its default value
                quaravikBeaconApp.startMonitoring(forceInit = true)
            }

        return scanForNearByBeacons
    }

    /**
     * This updates the tracker, which is what getBeaconState reads.
     */
    override fun setBeaconToMonitor(beacon: BeaconConfig) {
        beaconUtil.setBeaconToMonitor(beacon)
    }

    /**
     * Unlike setBeaconToMonitor, this starts monitoring on the BeaconMonitor directly.
     */
    override fun startMonitoringForBeacon(beacon: BeaconConfig) {
        quaravikBeaconApp.startMonitoring(beacon)
    }
}
