package app.beacon

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.LocationManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.device.AppConfig
import app.resources3.StringResourceIds
import app.device.DateUtils
import beacon.BeaconTracker
import beacon.BeaconConfig
import com.daldevo.sensor.services.QuaravikLocationService
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.app.FeedbackApp
import java.net.URL
import java.time.Duration
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import resources.ChecklistLabels
import start.AppStart
import start.windowNodes

/**
 * From the program's start, Ann logged in on a phone with Bluetooth LE, location on, an
 * accelerometer and the location permissions granted: the sensor start registers the phone and starts the
 * location service; on the Device tab a search lists the beacons the scan sees and selecting one registers it
 * for her policy; a beacon unseen for a week on a restarted phone asks for a new one.
 */
@RunWith(testsupport.AppRunner::class)
class DeviceFromStartTest {
    private val app: FeedbackApp = ApplicationProvider.getApplicationContext()
    private lateinit var start: AppStart

    @Before
    fun phone() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
    }

    /**
     * The process ends: AltBeacon's scanning, kept in its singleton, ends with it, as does
     * AppConfig's setting that FeedbackApp's start changed.
     */
    @After
    fun stop() {
        AppConfig.uploadOnWifiOnly = true
        val manager = BeaconManager.getInstanceForApplication(app)
        manager.monitoredRegions.forEach { manager.stopMonitoring(it) }
        manager.rangedRegions.forEach { manager.stopRangingBeacons(it) }
        manager.removeAllRangeNotifiers()
        manager.removeAllMonitorNotifiers()
        start.stop()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** The screen's and its dialogs' nodes. */
    private fun allNodes() = start.windowNodes()

    private fun texts(node: SemanticsNode) = nodes(node).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** The texts of the screen and its dialogs. */
    private fun screen() = allNodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Presses the last clickable element showing [text] (a dialog's comes after the screen's). */
    private fun press(text: String) =
        allNodes().last { it.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(it) }
            .config[SemanticsActions.OnClick].action!!.invoke()

    private fun idle(millis: Long) = repeat((millis / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }

    private fun <T> waitFor(read: () -> T?): T {
        repeat(100) {
            read()?.let { return it }
            idle(100)
            Thread.sleep(50)
        }
        throw AssertionError("nothing in time; screen: ${screen()}")
    }

    private val auth get() = GlobalContext.get().get<AuthDataSource>()

    /** The beacon id the stand-in holds for Ann's policy (GET sensor/policies/{p}/beacon). */
    private fun registeredBeacon(): Int {
        val connection = URL(start.backend.baseUrl() + "sensor/policies/SP-100231/beacon").openConnection()
        connection.setRequestProperty("Authorization", auth.authToken)
        return Regex("\"BeaconId\":(\\d+)").find(connection.getInputStream().bufferedReader().readText())!!.groupValues[1].toInt()
    }

    /** What AltBeacon does at the end of a scan cycle that saw [beacons]: it hands them to the range notifiers. */
    private fun libraryRanges(vararg beacons: BeaconConfig) {
        val manager = BeaconManager.getInstanceForApplication(app)
        val seen = beacons.map {
            Beacon.Builder().setId1("75d9d09f-4f3f-47e9-adfe-95e4bcfd525a").setId2(it.major.toString()).setId3(it.minor.toString())
                .setBeaconTypeCode(0x4c000215).setRssi(-60).setBluetoothAddress("C4:7C:8D:6A:00:0${it.minor}").build()
        }
        manager.rangedRegions.forEach { region -> manager.rangingNotifiers.forEach { it.didRangeBeaconsInRegion(seen.toMutableList(), region) } }
    }

    /** The phone tells its network listeners (WorkManager's constraint tracker among them) that it is online. */
    private fun networkUp() {
        val connectivity = app.getSystemService(android.net.ConnectivityManager::class.java)
        val network = connectivity.activeNetwork!!
        val capabilities = connectivity.getNetworkCapabilities(network)!!
        listOf(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED, NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .forEach { shadowOf(capabilities).addCapability(it) }
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network); it.onCapabilitiesChanged(network, capabilities) }
    }

    /**
     * Ann's phone, logged in, at the stand-in. FeedbackApp reads the host into AppConfig.serverUrl when it
     * starts; the phone it models was pointed at the stand-in before that start.
     */
    private fun launch() {
        start = AppStart("ann").launch()
        AppConfig.serverUrl = start.backend.baseUrl()
    }

    private fun openDeviceTab() {
        press(app.getString(ChecklistLabels.beaconTitle))
        start.settle()
    }

    @Test
    fun loggingInRegistersThePhoneAndStartsTheLocationService() {
        launch()
        val service = waitFor { generateSequence { shadowOf(app).nextStartedService }
            .firstOrNull { it.component?.className == QuaravikLocationService::class.java.name } }
        assertEquals("com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_LISTENING", service.action)
        // The phone holds the device id the stand-in gave it (POST sensor/devices).
        assertTrue(auth.hasValidDeviceId)
    }

    @Test
    fun aBeaconFoundInTheSearchIsRegisteredForThePolicy() {
        launch()
        openDeviceTab()
        // The scan runs while the screen is open; the search lists what it saw after 10 seconds.
        press("Find beacon")
        libraryRanges(BeaconConfig(40300, 0), BeaconConfig(40301, 1))
        idle(11_000)
        assertTrue(screen().toString(), listOf("40300", "40301").all { it in screen() })
        press("40300")
        idle(1000)
        assertTrue(screen().toString(), app.getString(StringResourceIds.newBeaconTitle) in screen())
        networkUp()
        waitFor { registeredBeacon().takeIf { it == BeaconConfig(40300, 0).beaconId } }
    }

    @Test
    fun aBeaconUnseenForAWeekOnARestartedPhoneAsksForANewOne() {
        launch()
        // A phone in use for weeks: registered with the stand-in; Ann's beacon was last seen eight days ago, and the
        // phone has scanned since it restarted.
        waitFor { auth.hasValidDeviceId.takeIf { it } }
        GlobalContext.get().get<BeaconTracker>().apply {
            setBeaconToMonitor(BeaconConfig(40211))
            setLastSeenDate(with(DateUtils) { (System.currentTimeMillis() - 8 * 86_400_000L).formatIsoUtc(AppConfig.locale) })
            setScanPeriodCount(2)
        }
        openDeviceTab()
        assertTrue(screen().toString(), screen().any { app.getString(StringResourceIds.deviceRequestNewBeaconBody).trim() in it })
        // The request reached the stand-in (POST sensor/beaconfailedtoconnect), which tells Ann a beacon is on its way.
        val message = waitFor { start.backend.outbox().firstOrNull { it.subject == "New beacon" } }
        assertEquals("ann.driver@example.com", message.recipient)
    }
}
