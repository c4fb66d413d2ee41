package beacon

import android.content.IntentFilter
import app.device.Preferences
import io.reactivex.ObservableEmitter
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.RangeNotifier

/**
 * Monitors and ranges the user's beacon (implemented by BeaconDetector).
 */
interface BeaconMonitor : MonitorNotifier, RangeNotifier {

    val beaconService: BeaconTracker

    fun getLastSeenDate(): String

    fun isMonitoringRegions(): Boolean

    fun isBeaconInRange(): Boolean

    fun isScanning(): Boolean

    fun isForegroundScanningEnabled(): Boolean

    /** Omitted, beacon is the tracker's current state and both flags are false. */
    fun startMonitoring(
        beacon: BeaconConfig = beaconService.state,
        forceInit: Boolean = false,
        startingFromBackground: Boolean = false
    )

    fun stopDetection()

    /** An omitted emitter is null. */
    fun startScanning(emitter: ObservableEmitter<Set<BeaconConfig>>? = null)

    fun stopScanning()

    fun stopMonitoring()

    fun updateState(preferenceUtil: Preferences)

    object Constants {
        /**
         * SimpleDateFormat is not thread-safe, and this one instance is shared. Concurrent callers
         * need to synchronize on it. The literal 'Z' is only correct because the zone is UTC.
         */
        val isoFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        /** Returns a new filter on each call, matching the status event action. */
        fun intentFilter(): IntentFilter = IntentFilter("com.quaravik.beacon-module.ACTION.STATUS_EVENT")
    }

    companion object {
        val holder: Constants = Constants

        val dateFormat: SimpleDateFormat get() = Constants.isoFormat
    }
}
