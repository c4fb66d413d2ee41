/*
 * Configures AltBeacon monitoring for one configured beacon and decides, on each startMonitoring
 * call, whether to leave the setup alone, restart it through the library's foreground service
 * after a delay, force background mode, or simply reconfigure it. Every reconfiguring path ends in
 * configureBackgroundScanning, which resets scan periods, makes sure a parser layout is present,
 * builds a Region from activeIdentifier plus the beacon's major and minor, and starts monitoring
 * it. Library callbacks then arrive in didDetermineStateForRegion, which updates the tracker's
 * in-range state and broadcasts the tracker's intent. Three companion flags are shared by all
 * instances, and BeaconRanging writes inBackground through setBackground.
 */
package beacon

import android.content.Context
import android.content.Intent
import android.os.Build
import com.quaravik.bleclient.BeaconClient
import com.quaravik.sensor.basedata.LocalNotificationFactory
import com.daldevo.sensor.services.ForegroundServiceController
import app.device.AppConfig
import app.device.DateUtils
import app.device.Preferences
import io.reactivex.ObservableEmitter
import logging.AppLogger
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.Region
import org.altbeacon.bluetooth.BluetoothMedic
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Manages core beacon detection and region monitoring.
 *
 * @property applicationContext Application context
 * @property beaconAppIdentifiers Application beacon identifiers
 * @property beaconUtil Beacon tracking and state management
 * @property beaconManager AltBeacon library manager instance
 * @property localNotificationFactory Provides the location service notification
 * @property ranging Beacon ranging operations manager
 * @property locationServiceStarter foreground service starter
 */
class BeaconDetector(
    private val applicationContext: Context,
    private val beaconAppIdentifiers: BeaconAppIdentifiers,
    private val beaconUtil: BeaconTracker,
    private val beaconManager: BeaconManager,
    private val localNotificationFactory: LocalNotificationFactory,
    private val ranging: RangingManager,
    private val locationServiceStarter: ForegroundServiceController
) : BeaconMonitor, org.koin.core.component.KoinComponent {

    /**
     * These are the two identifiers that activeIdentifier chooses between: secondaryIdentifier
     * when the tracker reports isMonitoring, and primaryIdentifier otherwise. Both are read once,
     * at construction.
     */
    val primaryIdentifier: Identifier = beaconAppIdentifiers.bleBeaconUuid
    val secondaryIdentifier: Identifier = beaconAppIdentifiers.namespaceId
    /**
     * configureBleClient writes this to the BeaconClient as eddystoneNamespace, and BeaconRanging
     * parses the same sensorBeaconUuid into its ranging region.
     */
    val appId: String = beaconAppIdentifiers.sensorBeaconUuid


    /**
     * Ranging is not stored as a flag. RangingManager infers it from the foreground periods, which
     * are 0 ms between scans and 2000 ms scanning while ranging.
     */
    override fun isScanning(): Boolean = ranging.isRanging()
    override fun getLastSeenDate(): String = beaconService.lastSeenDate
    override fun isBeaconInRange(): Boolean = beaconService.isActive
    /**
     * This is evaluated once, when the detector is built, from the shared inBackground flag and
     * the scan periods at that moment. Later changes to either do not update it, yet
     * updateBeaconSetup reads it on every call.
     */
    private val scanningStarted = inBackground || ranging.isRanging()

    /**
     * The lock on this instance stops two setup requests from interleaving their registerRegion
     * calls and their writes to pendingBeaconSetup.
     */
    @Synchronized
    override fun startMonitoring(
        beacon: BeaconConfig,
        forceInit: Boolean,
        startingFromBackground: Boolean
    ) {
        updateBeaconSetup(beacon, forceInit, startingFromBackground)
    }

    fun updateBeaconSetup(beacon: BeaconConfig, forceInit: Boolean, startingFromBackground: Boolean) {
        // Below API level 33 the BluetoothMedic is switched on for power cycling on failures and
        // for periodic tests. From 33 upward this step is skipped.
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt < 33) {
            BluetoothMedic.getInstance().enablePowerCycleOnFailures(applicationContext)
            BluetoothMedic.getInstance().enablePeriodicTests(applicationContext, 1)
        }
        // In BLE mode, configureBleClient also calls registerRegion. For a valid config,
        // registerRegion therefore runs twice in one pass, and isDifferentBeacon takes the result
        // of the second call.
        if(isBleBeacon){
            configureBleClient(beacon)
        }
        // A valid range registers the beacon and sets pendingBeaconSetup, so setUpBeaconListeners
        // may reset intervals later. An invalid range clears the flag and counts as a different
        // beacon, and that alone makes needToChangeSetUp true.
        val isValidBeaconRange = beacon.isValidRange
        val isDifferentBeacon: Boolean
        if (isValidBeaconRange){
            AppLogger.d("SYNCHRONISE a new beacon is being added major: ${beacon.major} minor:${beacon.minor}")
            isDifferentBeacon = beaconService.registerRegion(beacon)
            beaconService.setBeaconToMonitor(beacon)
            pendingBeaconSetup = true
        } else {
            pendingBeaconSetup = false
            isDifferentBeacon = true
        }

        // Both values are read live from BeaconManager. isForegroundScanningEnabled treats enabled
        // scan jobs as the opposite of foreground scanning.
        val isMonitoringForBeacons = !beaconManager.monitoredRegions.isEmpty()
        val isScheduledScanningEnabled = beaconManager.scheduledScanJobsEnabled
        // A foreground switch is wanted only for a fresh request that is not forced and not from
        // the background, and whose current setup is weak. Example: scanningStarted=false,
        // forceInit=false, startingFromBackground=false and scan jobs enabled gives true. The same
        // call with startingFromBackground=true gives false.
        val shouldSwitchOnForeground = (!scanningStarted && !forceInit && (isScheduledScanningEnabled || !isMonitoringForBeacons || !beaconManager.isAnyConsumerBound)) && !startingFromBackground
        AppLogger.d("State of shouldSwitchOnForeground   !isScanningOrAboutToStart:${!scanningStarted}   !forceInit:${!forceInit}  and isScheduledScanningEnabled${isScheduledScanningEnabled}  " +
                "with !startingFromBackground:${!startingFromBackground}")
        // True when two or more days lie between the stored value from getLastSeenDate() and now;
        // e.g. a start date three days back gives 3 and forces a setup change.
        val beaconNotSeenForALongPeriod = DateUtils.daysBetween(start = getLastSeenDate(),
            end = DateUtils.nowIsoUtc(AppConfig.locale)) >= 2L
        // Any single condition is enough. When none hold, the call leaves the current setup
        // untouched: not ranging, same beacon, a consumer bound, seen within two days, regions
        // monitored, and neither a foreground switch nor forceInit.
        val needToChangeSetUp = when {
            (shouldSwitchOnForeground ||
                    forceInit ||
                    ranging.isRanging() ||
                    isDifferentBeacon ||
                    !beaconManager.isAnyConsumerBound ||
                    beaconNotSeenForALongPeriod ||
                    !isMonitoringForBeacons) -> true
            else -> false
        }
        AppLogger.d("State of needToChangeSetUp   shouldSwitchOnForeground:${shouldSwitchOnForeground}  " +
                " isScanningForBeacons(beaconManager):${ranging.isRanging()}  " +
                " isDifferentBeacon:$isDifferentBeacon  with !beaconManager.isBound(this):${!beaconManager.isAnyConsumerBound}  " +
                " beaconNotSeenForALongPeriod:$beaconNotSeenForALongPeriod   isNotMonitoringForBeacons: !$isMonitoringForBeacons")

        // The branches are tried in order and only the first match runs. If needToChangeSetUp is
        // true but no branch matches, nothing changes.
        if(needToChangeSetUp) {
            when {
                shouldSwitchOnForeground -> {
                    // foregroundStarting stops a second timer from being scheduled while one is
                    // pending, and only startForegroundScanning clears it. Monitoring is torn down
                    // now, and the restart runs 10 s later on the Timer's own thread, outside this
                    // instance's lock.
                    if (!foregroundStarting) {
                        AppLogger.d("SYNCHRONISE trying to switch on beacon fg")
                        stopMonitoringAndRanging()
                        foregroundStarting = true
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                startForegroundScanning(beacon)
                            }
                        }, 10000L) // 10 seconds delay
                    } else {
                        AppLogger.d("SYNCHRONISE Already in process of starting foreground scanning")
                    }
                }

                // A background start with a weak current setup lands here.
                // configureBackgroundScanning then sets background mode again after resetting
                // intervals, because the reset can turn it off.
                startingFromBackground && (isScheduledScanningEnabled || !isMonitoringForBeacons || !beaconManager.isAnyConsumerBound) -> {
                    AppLogger.d("SYNCHRONISE Trying to force use of background mode as startingFromBackground: $startingFromBackground")
                    this.setBackgroundMode(true)
                    configureBackgroundScanning(beacon, true)
                }

                (pendingBeaconSetup && (isDifferentBeacon || !isMonitoringForBeacons)) || inBackground || forceInit -> {
                    // This runs for a newly registered beacon that differs or has nothing
                    // monitored, or while the shared inBackground flag is set, or on forceInit.
                    // startingFromBackground is passed through unchanged.
                    AppLogger.d("SYNCHRONISE must need to alter config shouldStartScanning: $inBackground forceInit: $forceInit")
                    configureBackgroundScanning(beacon, startingFromBackground)
                }
            }
        }
    }

    /**
     * Starts the BeaconClient scan and adds the same layout string that setUpBeaconListeners uses.
     * The client's paired id, UUID and namespace are written only when registerRegion returns
     * true. The UUID is secondaryIdentifier here, since this runs only when isBleBeacon is true.
     */
    private fun configureBleClient(config: BeaconConfig) {
        val client = BeaconClient.getInstance(applicationContext)
        client.startBeaconScanning(true)
        addBeaconLayout("s:0-1=feaa,m:2-2=00,p:3-3:-41,i:4-13,i:14-19")
        val registeredRegion = beaconService.registerRegion(config)
        if (registeredRegion) {
            client.setPairedBeaconReferenceId(config.combinedId)
            client.beaconUuid = activeIdentifier.toString()
            client.eddystoneNamespace = appId
        }
    }

    /**
     * Ranging, notifiers and monitored regions are cleaned up only when a bound consumer has
     * monitored regions or any region is being ranged. The parser list is cleared in every case,
     * so later setup paths must add layouts again.
     */
    private fun stopMonitoringAndRanging() {
        AppLogger.d("stop monitoring and ranging for beacons")
        if ((beaconManager.isAnyConsumerBound && !beaconManager.monitoredRegions.isEmpty()) || !beaconManager.rangedRegions.isEmpty()) {
            AppLogger.d("Clean up beacon monitoring and ranging")
            ranging.stopAllRanging()
            beaconManager.removeAllRangeNotifiers()
            ranging.setEddystoneNotifier(null)
            ranging.setBeaconNotifier(null)
            stopMonitoringAll()
        }

        beaconManager.beaconParsers.clear()
        AppLogger.d("BIND STOP from $beaconManager TO $this")
    }

    override fun didDetermineStateForRegion(isInRegion: Int, region: Region) {
        AppLogger.d("SYNCHRONISE didDetermineStateForRegion isInRegion: $isInRegion major: ${region.id2} minor: ${region.id3}")
        // A region with no second identifier is only logged, as happens for regions built with a
        // null range. The warning is raised only when neither ranging nor the inBackground flag
        // accounts for it.
        if (region.id2 == null) {
            if (!ranging.isRanging() && !inBackground) {
                AppLogger.w("SYNCHRONISE go null beacon major - probbaly scanning, if not might be issue in beacon lib")
            }
        } else {
            // In BLE mode, Eddystone ranging starts. Then the location service is started if
            // required, and the in-range state is saved before the tracker's intent is broadcast.
            if(isBleBeacon){
                ranging.startEddystoneRanging()
            }
            AppLogger.d("Checking if need to start FG service from didDetermine")
            locationServiceStarter.startLocationServiceIfRequired()
            // Only MonitorNotifier.INSIDE counts as in range, and every other value maps to false.
            // The raw int is still passed to createIntent.
            val isInRegionNow = isInRegion == MonitorNotifier.INSIDE
            AppLogger.d("didDetermineStateForRegion isInRegionNow = $isInRegionNow, is bleBeacon $isBleBeacon")
            val intentToSend = beaconService.createIntent(isInRegionNow, isInRegion, region, applicationContext.packageName)
            beaconService.updateInRange(isInRegionNow)
            broadcastUpdate(intentToSend)
        }
    }

    /**
     * Enter and exit events reach the BeaconClient only in BLE mode. In-range state itself is
     * updated in didDetermineStateForRegion.
     */
    override fun didEnterRegion(region: Region) {
        AppLogger.d("DID ENTER REGION")
        if (isBleBeacon) {
            BeaconClient.getInstance(applicationContext).didEnterRegion(region)
        }
    }

    override fun didExitRegion(region: Region) {
        AppLogger.d("DID EXIT REGION")
        if (isBleBeacon) {
            BeaconClient.getInstance(applicationContext).didExitRegion(region)
        }
    }

    /**
     * This only logs. Ranged results are handled by the range notifiers that the ranging manager
     * adds.
     */
    override fun didRangeBeaconsInRegion(
        beacons: MutableCollection<Beacon>?,
        region: Region?
    ) {
        AppLogger.d("A BEACON HAS BEEN RANGED")
    }

    override val beaconService: BeaconTracker
        get() = beaconUtil

    /**
     * Mode switch read throughout this class: the tracker's isMonitoring selects BLE handling,
     * secondaryIdentifier and the extra layout.
     */
    private val isBleBeacon: Boolean
        get() = beaconService.isMonitoring

    fun broadcastUpdate(updateIntent: Intent) {
        applicationContext.sendBroadcast(updateIntent)
    }

    /**
     * configureBackgroundScanning calls this once a consumer is bound, passing
     * startingFromBackground as the flag. Intervals are reset only for a pending setup with scan
     * jobs off and no background request, and pendingBeaconSetup is consumed either way. Scanning
     * starts only when the shared inBackground flag is set.
     */
    fun setUpBeaconListeners(foreground: Boolean) {
        val inBg = beaconManager.scheduledScanJobsEnabled || foreground
        if(pendingBeaconSetup){
            AppLogger.d("Setting up beacon listeners: In bg: $inBg")
            if(!inBg){
                resetScanningIntervals()
            }
            pendingBeaconSetup = false
        }
        if(isBleBeacon) {
            configureBackgroundInterval()
            configureForegroundInterval()
            addBeaconLayout("s:0-1=feaa,m:2-2=00,p:3-3:-41,i:4-13,i:14-19")
            ranging.startEddystoneRanging()
        }
        if(inBackground) {
            this@BeaconDetector.startScanning()
        }
    }

    /**
     * Restores the normal foreground and background periods and pushes them with
     * updateScanPeriods. Because the foreground values replace the 0/2000 ms pair, isScanning
     * reports false afterwards.
     */
    fun resetScanningIntervals() {
        configureForegroundInterval()
        configureBackgroundInterval()
        beaconManager.updateScanPeriods()
    }

    fun configureBackgroundInterval() {
        AppLogger.d("configureNormalBackgroundScanningInterval")

        // Only the between-scan period is compared. When it already equals 60000 ms, nothing is
        // written: not the 1800 ms scan period and not applySettings.
        if (beaconManager.backgroundBetweenScanPeriod != 60000L) {
            beaconManager.backgroundBetweenScanPeriod = 60000L
            beaconManager.backgroundScanPeriod = 1800L
            beaconManager.applySettings()
        }
    }

    fun configureForegroundInterval() {
        AppLogger.d("configureNormalForegroundScanningInterval")
        // After ranging, the period is 0 ms rather than 31000 ms, so both periods are restored and
        // background mode is switched off. When it is already 31000 ms, setBackgroundMode(false)
        // is skipped as well.
        if (beaconManager.foregroundBetweenScanPeriod != 31000L) {
            beaconManager.foregroundBetweenScanPeriod = 31000L
            beaconManager.foregroundScanPeriod = 1800L
            setBackgroundMode(false)
            beaconManager.applySettings()
        }
    }

    /**
     * These flags are shared by every BeaconDetector in the process.
     */
    companion object {
        /**
         * BeaconRanging sets this true on subscribe, then false at the end of startRangingScan and
         * in release.
         */
        private var inBackground: Boolean = false
        /**
         * Set by updateBeaconSetup for a valid range, and cleared there for an invalid one or by
         * setUpBeaconListeners.
         */
        private var pendingBeaconSetup = false
        /**
         * Set just before the delayed foreground start is scheduled, and cleared at the start of
         * startForegroundScanning.
         */
        private var foregroundStarting = false

        fun setBackground(value: Boolean) {
            inBackground = value
        }
    }

    override fun isMonitoringRegions(): Boolean {
        return !beaconManager.monitoredRegions.isEmpty()
    }

    /**
     * Adds the base layout, plus the BLE layout in BLE mode, and forces foreground mode. It then
     * hands the emitter to ranging, which switches to the 0/2000 ms periods and starts ranging.
     */
    override fun startScanning(emitter: ObservableEmitter<Set<BeaconConfig>>?) {
        addBeaconLayout("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24")
        if (isBleBeacon) {
            addBeaconLayout("s:0-1=feaa,m:2-2=00,p:3-3:-41,i:4-13,i:14-19")
        }
        setBackgroundMode(false)
        ranging.subscribeRanging(emitter)
    }

    override fun isForegroundScanningEnabled(): Boolean {
        return !beaconManager.scheduledScanJobsEnabled
    }

    /**
     * Layouts are compared by exact string, so the repeated calls from the setup paths add each
     * parser only once.
     */
    fun addBeaconLayout(layoutFilter: String) {
        var contains = false
        for (beaconParser in beaconManager.beaconParsers) {
            if (beaconParser.layout == layoutFilter) {
                contains = true
            }
        }
        if (!contains) {
            beaconManager.beaconParsers.add(
                BeaconParser().setBeaconLayout(layoutFilter)
            )
        }
    }

    /**
     * The manager is written only when the value changes, so repeating the same value has no
     * effect.
     */
    fun setBackgroundMode(isInBackground: Boolean) {
        if (beaconManager.backgroundMode != isInBackground) {
            beaconManager.backgroundMode = isInBackground
        }
    }

    /**
     * This is resolved at each read, so a region or client UUID follows isBleBeacon as it stands
     * at that moment.
     */
    val activeIdentifier: Identifier
        get() = if (isBleBeacon) {
            secondaryIdentifier
        } else {
            primaryIdentifier//primary used for iBeacon
        }

    /**
     * Common end of every setup path. It resets intervals, sets background mode if requested, adds
     * the base layout, monitors the region from createRegion, and wires listeners if a consumer is
     * bound.
     */
    fun configureBackgroundScanning(config: BeaconConfig?, startingFromBackground: Boolean) {
        // The two negations cancel out, so shouldSetupBackgroundMode equals
        // startingFromBackground. For example, true sets background mode and passes true to
        // setUpBeaconListeners.
        val needToStartInForegroundIfPossible = !startingFromBackground
        val shouldSetupBackgroundMode = !needToStartInForegroundIfPossible

        AppLogger.d("Setting background scanning parameters")
        // The reset must come before setBackgroundMode(true), because configureForegroundInterval
        // may turn background mode off. In the other order, the background request could be
        // undone.
        this.resetScanningIntervals()
        if (shouldSetupBackgroundMode) {
            setBackgroundMode(true)
        }
        AppLogger.d("SYNCHRONISE Adding beacon parsers")
        addBeaconLayout("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24")
        val region = createRegion(config)
        AppLogger.d("SYNCHRONISE Setting beacon region: $region")
        startMonitoring(region)
        // With no consumer bound, listeners are not wired, and pendingBeaconSetup stays as
        // updateBeaconSetup left it.
        if(beaconManager.isAnyConsumerBound()){
            this@BeaconDetector.setUpBeaconListeners(shouldSetupBackgroundMode)
        }
    }

    private fun stopMonitoringBeacon(config: BeaconConfig?) {
        // Builds the region with createRegion, the same way configureBackgroundScanning did, and
        // asks the manager to stop monitoring it.
        val region = createRegion(config)
        beaconManager.stopMonitoring(region)
    }

    /**
     * Major and minor become the second and third identifiers only for a non-null config with a
     * valid range. Otherwise both are null, and the region covers any beacon with the active
     * identifier. For example, major 5 and minor 12 give Region(id, activeIdentifier, 5, 12).
     */
    private fun createRegion(config: BeaconConfig?): Region {
        val configid2: Identifier?
        val configid3: Identifier?
        if (config != null && config.isValidRange) {
            configid2 = Identifier.fromInt(config.major)
            configid3 = Identifier.fromInt(config.minor)
        } else {
            configid2 = null
            configid3 = null
        }
        return Region("com.quaravik.beacon.android", activeIdentifier, configid2, configid3)
    }

    private fun stopMonitoringAll() {
        if (!beaconManager.monitoredRegions.isEmpty()) {
            for (region in beaconManager.monitoredRegions) {
                beaconManager.stopMonitoring(region)
            }
        }
    }

    override fun stopMonitoring() {
        // While ranging, only the region for the tracker's current state is stopped. Otherwise, if
        // regions are monitored, stopDetection marks the beacon out of range and tears everything
        // down. With neither, nothing happens.
        if (this@BeaconDetector.isScanning()) {
            this@BeaconDetector.stopMonitoringBeacon(this@BeaconDetector.beaconService.state)
        } else if (this@BeaconDetector.isMonitoringRegions()) {
            this@BeaconDetector.stopDetection()
        } else {
            AppLogger.d("ceaseBeaconDetection: No action taken. Not monitoring or ranging.")
        }
    }

    override fun stopScanning() {
        // Resetting intervals first ends the 0/2000 ms ranging periods. release then stops every
        // ranged region and removes its notifiers.
        resetScanningIntervals()
        ranging.release()
    }

    override fun stopDetection() {
        val s =
            "As no longer monitoring or ranging beacon, will not get notified if goes out of range, so set bea now as out of range"
        AppLogger.i(s)
        // The tracker is marked out of range before teardown, because stopping monitoring means no
        // exit callback will follow.
        this@BeaconDetector.beaconService.updateInRange(false)
        this@BeaconDetector.stopMonitoringAndRanging()
    }

    /**
     * This runs on the Timer thread 10 s after being scheduled. Clearing foregroundStarting first
     * lets a later call schedule again even if this attempt fails. If enabling the foreground
     * service throws any Exception, the same configuration is applied in background mode instead.
     */
    fun startForegroundScanning(config: BeaconConfig?) {
        val notificationUtil = localNotificationFactory.getLocationServiceNotificationUtil()
        foregroundStarting = false
        try {
            AppLogger.d("SYNCHRONISE bound: ${beaconManager.isAnyConsumerBound} and this one ${beaconManager.isAnyConsumerBound()}")
            AppLogger.d("SYNCHRONISE Starting beacon with foreground scanning")
            beaconManager.enableForegroundServiceScanning(notificationUtil.buildNotification(), notificationUtil.notificationId)
            setBackgroundMode(false)
            configureBackgroundScanning(config, false)
        } catch (e: Exception) {
            AppLogger.d("SYNCHRONISE error on trying to set up foreground service, so will do bg : $e")
            setBackgroundMode(true)
            configureBackgroundScanning(config, true)
        }
    }

    /**
     * When no regions are ranged or monitored, scheduled scan jobs are enabled first. The notifier
     * is added and monitoring started only for a region not already monitored. Any exception is
     * logged and swallowed, so callers receive no failure signal.
     */
    fun startMonitoring(region: Region) {
        try {
            AppLogger.d("Attempting to start monitoring for region: $region")
            AppLogger.d("Ranged Regions: ${beaconManager.rangedRegions.size}, Monitored Regions: ${beaconManager.monitoredRegions.size}")

            if (beaconManager.rangedRegions.isEmpty() && beaconManager.monitoredRegions.isEmpty()) {
                AppLogger.d("No active regions, configuring Scan Jobs")
                beaconManager.setEnableScheduledScanJobs(true)
                AppLogger.d("Scheduled scan jobs enabled for Android O or above")
            }

            if (!beaconManager.monitoredRegions.contains(region)) {
                beaconManager.addMonitorNotifier(this)
                beaconManager.startMonitoring(region)
                AppLogger.d("Monitoring started for region: $region")
            } else {
                AppLogger.d("Region is already being monitored: $region")
            }
        } catch (e: IllegalStateException) {
            // Handle specific exception related to illegal state
            AppLogger.e(e, "IllegalStateException occurred while setting scan jobs or starting monitoring")
        } catch (e: Exception) {
            // Catch any other types of exceptions
            AppLogger.e(e, "An error occurred while starting monitoring")
        }
    }

    /**
     * Logs the manager's state, then saves the last-seen date as epoch milliseconds through
     * SettingsStore. If parse returns null, null is saved.
     */
    override fun updateState(preferenceUtil: Preferences) {
        val  didForegroundServiceSetUpHappenPreviously = beaconManager.foregroundServiceNotification != null
        AppLogger.d("Main process: ${beaconManager.isMainProcess}; Scanner in diff process: ${beaconManager.isScannerInDifferentProcess}, beacon foreground has been set-up prev: $didForegroundServiceSetUpHappenPreviously")
        AppLogger.d("isAnyConsumerBound: ${beaconManager.isAnyConsumerBound}; background mode: ${beaconManager.backgroundMode} " +
                "isBackgroundModeUninitialized: ${beaconManager.isBackgroundModeUninitialized} " +
                "isScheduledScanJobsEnabled: ${beaconManager.scheduledScanJobsEnabled} " +
                "isRanging: ${isScanning()} isMonitoringRegions: ${beaconManager.monitoredRegions}")
        val lastBeaconDate: Date? = BeaconMonitor.dateFormat.parse(beaconService.lastSeenDate)
        val lastBeaconSaw = lastBeaconDate?.time
        SettingsStore.save(preferenceUtil, lastBeaconSaw)
    }
}
