/*
 * Appends beacon state rows to a beacon state file, both from beacon broadcasts and from explicit
 * calls made during a journey. A runtime receiver is attached to the location service by
 * registerStateReceiver and detached by unregisterStateReceiver. For each intent it receives, it
 * writes a "before" row when the tracker reports a state change and then a "now" row. The
 * periodic, immediate and fake-row methods write only when enabled is true, while the receiver
 * path writes regardless of that flag.
 */
package com.daldevo.sensor.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import beacon.BeaconMonitor
import beacon.BeaconTracker
import app.journey4.JourneyVariables
import logging.AppLogger
import app.sensorlog.BeaconStateFile
import app.journey3.LogHelper
import app.device.DateUtils
import java.util.concurrent.TimeUnit

class BeaconStateRecorderImpl(
    private val journeyVariables: JourneyVariables,
    private val beaconUtil: BeaconTracker,
    private val beaconStateFileBuilder: BeaconStateFile,
    private val enabled: Boolean
) : BeaconStateWriter {

    private val beaconStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                // if beacon has changed state then report on what we had before this change
                if (beaconUtil.handleIntent(intent)) {
                    LogHelper.log("beacon state is changing. Write out what it was before")
                    // This row must be appended before the "now" row below so that the file keeps
                    // the old state ahead of the new one.
                    writeStateBeforeFromIntent(intent)
                }
                // write out the state change
                writeStateRowFromIntent(intent)
            }
        }
    }

    private fun writeBeaconAt(timestamp: Long, hasBeacon: Boolean) {
        // The row takes its major value from the tracker's last state, not from anything tied to
        // the given timestamp.
        val last = beaconUtil.lastState
        LogHelper.log("writing beacon at $timestamp as $hasBeacon")
        beaconStateFileBuilder.appendRecord(timestamp, last.major, hasBeacon)
    }

    private fun writeStateBeforeFromIntent(intent: Intent) {
        val csv = beaconUtil.getBeaconStateBeforeFromIntent(intent)
        LogHelper.log("writeBeaconStateBeforeRow from intent. Writing ${csv.toCsvLine()}")

        beaconStateFileBuilder.addRow(csv)
    }

    private fun writeStateRowFromIntent(intent: Intent) {
        val csv = beaconUtil.getBeaconStateNowFromIntent(intent)
        LogHelper.log("writeBeaconStateRow from intent. Writing ${csv.toCsvLine()}")
        beaconStateFileBuilder.addRow(csv)
    }

    override fun updateBeaconState(date: String) {
        // periodic update
        val shouldRecord = beaconUtil.hasFlag(120)
        if (enabled && shouldRecord) {
            val beaconState = beaconUtil.getBeaconStateFor(shouldRecord, date)
            beaconStateFileBuilder.addRow(beaconState)
        }
    }

    override fun updateBeaconStateNow(date: String) {
        if (enabled) {
            LogHelper.log(beaconUtil.name)
            val beaconState = beaconUtil.getBeaconState(date)
            beaconStateFileBuilder.addRow(beaconState)
        }
    }

    override fun writeFakeBeaconRow(early: Boolean, time: String) {
        // add a fake beacon row.
        if (enabled) {
            if (early) {
                // Subtracting this offset from now lands one minute after the journey start; for a
                // journey started at 10:00 and ended at 10:07, the offset is 6 minutes and the row
                // is stamped 10:01 with no beacon.
                var offset = (System.currentTimeMillis() - DateUtils.parseDateLenient(journeyVariables.getJourneyStartTime())) - TimeUnit.MINUTES.toMillis(1)
                writeBeaconAt(System.currentTimeMillis() - offset, false)
                AppLogger.info("marking early end to journey in beacon state file")
            } else {
                // The non-early path reuses the immediate update with the caller's time string.
                updateBeaconStateNow(time)
                AppLogger.info("marking beacon state at journey end in beacon state file")
            }
        }
    }

    override fun unregisterStateReceiver(locationService: QuaravikLocationService) {
        try {
            LogHelper.log("un-registering beacon state receiver")
            // Unregistering a receiver that was never registered makes Android throw, so the catch
            // turns that case into a log entry.
            locationService.unregisterReceiver(beaconStateReceiver)
        } catch (e: Exception) {
            LogHelper.log("Error when un-registering beacon state receiver")
            AppLogger.error(e)
        }
    }

    override fun clearBeaconRows() {
        // A row is written only when the valid location count is a multiple of 20, which includes
        // a count of 0.
        if (journeyVariables.getValidLocationCount() % 20 == 0) {
            updateBeaconState()
        }
    }

    override fun registerStateReceiver(locationService: QuaravikLocationService) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //registering broadcast receivers with RECEIVER_EXPORTED
            // or RECEIVER_NOT_EXPORTED param
            AppLogger.debug("registering beacon state receiver for Android 13 and above")
            // From Android 13 the export flag is accepted, and RECEIVER_NOT_EXPORTED keeps
            // broadcasts from other apps away from this receiver.
            locationService.registerReceiver(
                beaconStateReceiver,
                BeaconMonitor.Constants.intentFilter(),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            AppLogger.debug("registering beacon state receiver below Android 13")
            locationService.registerReceiver(beaconStateReceiver, BeaconMonitor.Constants.intentFilter())
        }
    }
}
