package app.beacon

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.pm.PackageManager
import android.os.Looper
import app.journey2.JourneyApiClient
import app.sensor.Checksum16Calculator
import beacon.BeaconConfig
import beacon.BeaconMonitor
import beacon.BeaconTracker
import com.daldevo.abstractionsutils.models.JourneysRealmModule
import com.daldevo.sensor.beacon.BeaconCheckService
import com.daldevo.sensor.services.QuaravikLocationService
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.quaravik.sensor.basedata.AuthDataSource
import java.nio.ByteBuffer
import java.time.Duration
import java.util.UUID
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.Region
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import start.AppStart
import start.phoneReady

/**
 * From the program's start: the location service the start launches waits for the phone to move, then
 * monitors the region of the policy's beacon; what the app does in the region depends on the beacon.
 */
@RunWith(testsupport.AppRunner::class)
class BeaconFromStartTest {
    private lateinit var start: AppStart
    private val app get() = start.app
    private val manager get() = BeaconManager.getInstanceForApplication(app)
    private lateinit var service: ServiceController<QuaravikLocationService>

    /**
     * AltBeacon's scanning, kept in its singleton, ends with the process, as does the journeys Realm of the main
     * thread that the recording's uploader listens to.
     */
    @After
    fun stop() {
        manager.monitoredRegions.forEach { manager.stopMonitoring(it) }
        manager.rangedRegions.forEach { manager.stopRangingBeacons(it) }
        manager.removeAllRangeNotifiers()
        manager.removeAllMonitorNotifiers()
        val realm = JourneysRealmModule.getRealmInstance()
        while (!realm.isClosed) realm.close()
        start.stop()
    }

    /** The intents the app sent to the service [name]. */
    private fun started(name: String) = shadowOf(app).allStartedServices.filter { it.component?.className == name }

    private fun recording() = started(QuaravikLocationService::class.java.name)

    /** Runs the main looper until [condition] holds or [seconds] of this machine's time have passed. */
    private fun waitFor(seconds: Long = 30, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(50)
        }
        assertTrue(condition())
    }

    /** What AltBeacon does once it has determined the region's state: it tells the monitor notifiers the app added. */
    private fun libraryDetermines(state: Int, region: Region) {
        manager.monitoringNotifiers.forEach { it.didDetermineStateForRegion(state, region) }
        start.settle()
    }

    /**
     * [user] logs in on a phone with Bluetooth LE, location and the permissions; the phone's registration (POST
     * sensor/devices) hands it the policy's [beacon]. The system runs the location service the start asked for, the
     * phone starts moving (Play services' transition), and the beacon's region is monitored.
     */
    private fun monitoring(user: String, beacon: BeaconConfig): Region {
        start = AppStart(user).phoneReady()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        start.launch()
        val tracker = GlobalContext.get().get<BeaconTracker>()
        waitFor { GlobalContext.get().get<AuthDataSource>().hasValidDeviceId && tracker.state == beacon && recording().isNotEmpty() }
        service = Robolectric.buildService(QuaravikLocationService::class.java, recording().last()).create().startCommand(0, 1)
        ActivityRecognitionClient.deliverTransitions(app, ActivityTransitionResult(listOf(
            ActivityTransitionEvent(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 0L))))
        // Foreground scanning starts after 10 seconds.
        waitFor { manager.monitoredRegions.isNotEmpty() }
        start.settle()
        return manager.monitoredRegions.single()
    }

    /**
     * Ann's policy has beacon 40211. The beacon entering its region starts activity recognition and the
     * recording; the beacon gone leads to the stop check.
     */
    @Test
    fun aBeaconEnteringTheRegionStartsRecordingAndLeavingItLeadsToTheStopCheck() {
        val region = monitoring("ann", BeaconConfig(40211))
        assertEquals(listOf(40211, 0), listOf(region.id2.toInt(), region.id3.toInt()))
        val tracker = GlobalContext.get().get<BeaconTracker>()

        val sent = recording().size
        val enteredAt = System.currentTimeMillis() / 1000 * 1000
        libraryDetermines(MonitorNotifier.INSIDE, region)
        assertTrue(tracker.isActive)
        assertTrue(BeaconMonitor.dateFormat.parse(tracker.lastSeenDate)!!.time >= enteredAt)
        assertEquals(QuaravikLocationService::class.java.name, recording().drop(sent).first().component!!.className)
        // The status broadcast started activity recognition: a sample in a vehicle starts the recording.
        val inVehicle = ActivityRecognitionResult(listOf(DetectedActivity(DetectedActivity.IN_VEHICLE, 80)))
        assertEquals(1, ActivityRecognitionClient.deliverActivities(app, inVehicle))
        start.settle()
        assertEquals("com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_RECODRING_NOW", recording().last().action)
        service.withIntent(recording().last()).startCommand(0, 2)
        waitFor { manager.monitoredRegions.isNotEmpty() }

        // The beacon is gone: the check scheduled at the journey's start (a minute on) ends it.
        libraryDetermines(MonitorNotifier.OUTSIDE, manager.monitoredRegions.single())
        assertFalse(tracker.isActive)
        waitFor(75) { started(BeaconCheckService::class.java.name).isNotEmpty() }
        Robolectric.buildService(BeaconCheckService::class.java, started(BeaconCheckService::class.java.name).last()).create().startCommand(0, 1)
        waitFor { recording().last().action == "com.daldevo.sensor.services.QuaravikLocationService.ACTION_END_RECORDING_AUTO_STOP" }
    }

    /**
     * Eva's policy has a BLE sensor beacon (major 7, minor 1). In its region the app ranges the sensor's Eddystone
     * frames; a frame with a journey and the connect flag has the app download the records over GATT, clear them on
     * the sensor and upload them as a BLE journey.
     */
    @Test
    fun aSensorBeaconsRecordsArriveAtTheBackendAsABleJourney() {
        val region = monitoring("eva", BeaconConfig(7, 1))
        // FeedbackApp reads the host into the sensor URL when it starts; the phone was pointed at the stand-in before.
        JourneyApiClient.SENSOR_URL = start.backend.baseUrl() + "sensor/"
        libraryDetermines(MonitorNotifier.INSIDE, region)
        // The sensor advertises: connect, a journey that started 10 minutes ago, paired reference 7/1.
        val journeyStart = System.currentTimeMillis() / 1000 - 600
        val instance = (1L shl 47) or ((journeyStart and 0x7FFFFF) shl 24) or BeaconConfig(7, 1).combinedId.toLong()
        val advert = Beacon.Builder().setId1("0x75d9d09f4f3f47e9adfe").setId2("0x%012x".format(instance))
            .setBluetoothAddress("C4:7C:8D:6A:12:34").setRssi(-60).setBeaconTypeCode(0x00).build()
            .apply { lastCycleDetectionTimestamp = System.currentTimeMillis() }
        manager.rangedRegions.forEach { ranged -> manager.rangingNotifiers.forEach { it.didRangeBeaconsInRegion(mutableListOf(advert), ranged) } }
        start.settle()

        // The sensor's GATT server: the data service with its paged-data and clear-data characteristics.
        val device = app.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice("C4:7C:8D:6A:12:34")
        waitFor { shadowOf(device).bluetoothGatts.isNotEmpty() }
        val gatt = shadowOf(device).bluetoothGatts.first()
        val paged = BluetoothGattCharacteristic(uuid("000c"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
            .apply { addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE)) }
        val clear = BluetoothGattCharacteristic(uuid("000b"), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
        shadowOf(gatt).addDiscoverableService(BluetoothGattService(uuid("4f3f"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
            .apply { addCharacteristic(paged); addCharacteristic(clear) })
        shadowOf(gatt).allowCharacteristicNotification(paged)
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)

        // Two records (an accelerometer and a gyroscope sample) in three 20-byte pages, then the termination page.
        val records = record(1_765_000_000, 3) + record(1_765_000_001, 4)
        val padded = records.copyOf(60)
        val crc = Checksum16Calculator().checksum(records, records.size)
        // The app listens once it has written the notification descriptor's 01 00.
        waitFor { shadowOf(gatt).latestWrittenBytes?.contentEquals(byteArrayOf(1, 0)) == true }
        for (page in 0 until 3) notify(gatt, paged, page(page, 3, padded.copyOfRange(page * 20, page * 20 + 20)))
        notify(gatt, paged, page(3, 3, ByteBuffer.allocate(4).putShort(records.size.toShort()).putShort(crc.toShort()).array()))
        // After the download the sensor's data is cleared.
        waitFor { shadowOf(gatt).latestWrittenBytes?.contentEquals(byteArrayOf(0)) == true }

        waitFor { start.backend.bleUploads().isNotEmpty() }
        val upload = start.backend.bleUploads().single()
        assertEquals("SP-100852", upload.get("policyNumber").asString)
        assertEquals(BeaconConfig(7, 1).beaconId, upload.get("beaconId").asInt)

        // The sensor disconnects and advertises again at once: it is not reconnected within 10 seconds.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
        waitFor { shadowOf(gatt).isClosed }
        advert.lastCycleDetectionTimestamp = System.currentTimeMillis()
        manager.rangedRegions.forEach { ranged -> manager.rangingNotifiers.forEach { it.didRangeBeaconsInRegion(mutableListOf(advert), ranged) } }
        start.settle()
        Thread.sleep(1_000)
        assertEquals(1, shadowOf(device).bluetoothGatts.size)
    }

    private fun uuid(part: String) = UUID.fromString("75d9d09f-$part-47e9-adfe-95e4bcfd525a")

    private fun record(seconds: Int, type: Int): ByteArray =
        ByteBuffer.allocate(29).putInt(seconds).put(type.toByte()).putLong(0x4000000000000000).putLong(0).putLong(Long.MIN_VALUE).array()

    private fun page(number: Int, total: Int, payload: ByteArray): ByteArray =
        ByteBuffer.allocate(4 + payload.size).putShort(number.toShort()).putShort(total.toShort()).put(payload).array()

    /** The sensor notifies the app of a changed characteristic value. */
    private fun notify(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        characteristic.value = value
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic)
        Thread.sleep(50)
    }
}
