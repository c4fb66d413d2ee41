/*
 * Runs AltBeacon ranging for the app. subscribeRanging switches to aggressive foreground periods
 * and ranges the app's UUID region. Each ranged batch goes to an RxJava emitter as a set of
 * major/minor pairs, and to the BeaconClient when it holds a non-iBeacon type code. Eddystone
 * ranging uses a separate notifier and region. Ranging is not flagged anywhere; isRanging infers
 * it from the periods that configureAggressiveScanning writes, and release removes the notifiers
 * and ranged regions.
 */
package beacon

import android.content.Context
import com.quaravik.bleclient.BeaconClient
import io.reactivex.ObservableEmitter
import logging.AppLogger
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Region

/**
 * Holds two notifiers: the Eddystone one written by setEddystoneNotifier and the app beacon one
 * written by setBeaconNotifier.
 */
class BeaconRanging(
    private val beaconManager: BeaconManager,
    private val beaconAppIdentifiers: BeaconAppIdentifiers,
    private val applicationContext: Context
) : RangingManager {

    /**
     * startBeaconRanging sets this, and release removes it from the manager but leaves the field
     * set. eddystoneNotifier, by contrast, is also cleared to null.
     */
    private var beaconNotifier: RangeNotifier? = null
    private var eddystoneNotifier: RangeNotifier? = null

    /**
     * True exactly while configureAggressiveScanning's values are in place. BeaconDetector's
     * interval reset restores 31000/1800 ms and makes this false.
     */
    override fun isRanging(): Boolean =
        beaconManager.foregroundBetweenScanPeriod == 0L && beaconManager.foregroundScanPeriod == 2000L

    override fun subscribeRanging(emitter: ObservableEmitter<Set<BeaconConfig>>?) {
        AppLogger.d("startScanning")
        // inBackground is true only while startRangingScan runs, which sets it back to false at
        // its end.
        BeaconDetector.setBackground(true)
        startRangingScan(emitter)
    }

    override fun stopAllRanging() {
        if (!beaconManager.rangedRegions.isEmpty()) {
            beaconManager.rangedRegions.forEach { region ->
                beaconManager.stopRangingBeacons(region)
            }
        }
    }

    override fun setEddystoneNotifier(notifier: RangeNotifier?) {
        this.eddystoneNotifier = notifier
    }

    override fun setBeaconNotifier(notifier: RangeNotifier?) {
        this.beaconNotifier = notifier
    }

    override fun startEddystoneRanging() {
        val localEddystoneNotifier = RangeNotifier { beacons, region ->
            notifyEddystone(beacons!!, region)
        }

        AppLogger.d("set-up scan for Eddystone beacons")
        // An already stored notifier is reused. The loop then finds it among the manager's
        // notifiers and skips adding it again, so repeated calls keep one notifier and start the
        // region once.
        this.setEddystoneNotifier(getEddystoneNotifier() ?: localEddystoneNotifier)

        var contains = false
        beaconManager.rangingNotifiers.forEach { notifier ->
            if (notifier == getEddystoneNotifier()) {
                contains = true
                AppLogger.d("EDDYSTONE same ranging notifier " + beaconManager.rangingNotifiers.size)
            }
        }

        if (!contains) {
            beaconManager.addRangeNotifier(localEddystoneNotifier)
            val region = Region("my-eddystones", Identifier.parse(beaconAppIdentifiers.sensorBeaconUuid), null, null)
            AppLogger.d("Setting eddystone region: $region")
            beaconManager.startRangingBeacons(region)
        }
    }

    override fun release() {
        AppLogger.d("SYNCHRONISE Stop scanning")
        this.stopAllRanging()
        getBeaconNotifier()?.let { notifier ->
            beaconManager.removeRangeNotifier(notifier)
        }
        getEddystoneNotifier()?.let { notifier ->
            beaconManager.removeRangeNotifier(notifier)
        }
        this.setEddystoneNotifier(null)
        BeaconDetector.setBackground(false)
    }

    fun containsBleBeacons(beacons: Collection<Beacon?>): Boolean {
        // Any element with a different type code, including a null element, counts. An empty
        // collection gives false.
        return beacons.any { it?.beaconTypeCode != 0x4c000215 }
    }

    fun containsIbeacons(beacons: Collection<Beacon?>): Boolean {
        // A null element never matches here.
        return beacons.any { it?.beaconTypeCode == 0x4c000215 }
    }

    fun configureAggressiveScanning() {
        AppLogger.d("configureAggressiveForegroundScanningInterval")
        beaconManager.setForegroundBetweenScanPeriod(0L) // ms
        beaconManager.setForegroundScanPeriod(2000L) // ms
        beaconManager.updateScanPeriods()
        beaconManager.applySettings()
    }

    /**
     * The whole batch is mapped, and duplicates collapse in the set, so repeated frames of one
     * major/minor pair are emitted once.
     */
    fun emitIbeacons(beacons: Collection<Beacon>, emitter: ObservableEmitter<Set<BeaconConfig>>) {
        val detectionList = beacons.map { beacon ->
            val major = beacon.id2.toInt()
            val minor = beacon.id3.toInt()
            BeaconConfig(major, minor)
        }
        val detectionSet = detectionList.toSet()
        AppLogger.i("emitting beacons $detectionSet")
        emitter.onNext(detectionSet)
    }

    fun getEddystoneNotifier(): RangeNotifier? = this.eddystoneNotifier

    fun getBeaconNotifier(): RangeNotifier? = this.beaconNotifier

    fun startBeaconRanging(emitter: ObservableEmitter<Set<BeaconConfig>>?) {
        // Each call adds a fresh notifier, and only the latest is kept for release to remove.
        setBeaconNotifier(RangeNotifier { beacons, region ->
            notifyBeacons(emitter, beacons!!, region)
        })
        beaconManager.addRangeNotifier(getBeaconNotifier()!!)
        AppLogger.d("set-up scan for beacons for this app")
        val monitoringRegion = Region("com.quaravik.beacon.android", beaconAppIdentifiers.bleBeaconUuid, null, null)
        beaconManager.startRangingBeacons(monitoringRegion)
    }

    fun startRangingScan(emitter: ObservableEmitter<Set<BeaconConfig>>?) {
        AppLogger.d("use ranging to find beacons in vicinity")
        // The aggressive periods are applied before ranging starts, so isRanging is already true
        // when the first results arrive.
        configureAggressiveScanning()
        startBeaconRanging(emitter)
        BeaconDetector.setBackground(false)
    }

    private fun notifyEddystone(beacons: MutableCollection<Beacon>, region: Region) {
        if (containsBleBeacons(beacons)) {
            val beaconsCollection = beacons.toString()
            val isInBackground = beaconManager.backgroundMode
            AppLogger.d("Eddystone beacons being sent to DY library $beaconsCollection, is in background? $isInBackground,   ${BeaconClient.getInstance(applicationContext)}")
            BeaconClient.getInstance(applicationContext).didRangeBeaconsInRegion(beacons, region)
        }
    }

    private fun notifyBeacons(emitter: ObservableEmitter<Set<BeaconConfig>>?, beacons: MutableCollection<Beacon>, region: Region) {
        val beaconContainsIbeacons = containsIbeacons(beacons)
        val beaconContainsBleBeacons = containsBleBeacons(beacons)

        AppLogger.d("Beacons found by notifier $beacons. contains iBeacons: $beaconContainsIbeacons contains BLE beacons: $beaconContainsBleBeacons")
        // Emission needs a non-null emitter and at least one matching beacon. Both consumers
        // receive the whole batch, not only the matching beacons.
        if (beaconContainsIbeacons && emitter != null) {
            emitIbeacons(beacons, emitter)
        }
        if (beaconContainsBleBeacons) {
            BeaconClient.getInstance(applicationContext).didRangeBeaconsInRegion(beacons, region)
        }
    }
}
