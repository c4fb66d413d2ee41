package com.quaravik.bleclient

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.SensorManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.device.ActivityServiceChecker
import app.device.BluetoothChecker
import app.device.DevicePermissionsImpl
import app.device.PermissionsManager
import app.device.PreferenceStore
import app.di2.beaconRegion
import app.journey2.JourneyApiClient
import app.sensor.Checksum16Calculator
import beacon.ActivityRecognitionControl
import beacon.BeaconConfig
import beacon.BeaconDetector
import beacon.BeaconRanging
import beacon.BeaconStateManager
import com.daldevo.abstractionsutils.models.JourneyObject.WakeTrigger
import com.daldevo.abstractionsutils.models.JourneyStatusImpl
import com.daldevo.sensor.services.LocationServiceConfig
import com.daldevo.sensor.services.QuaravikLocationService
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.BleDataReceiverImpl
import com.quaravik.sensor.basedata.LocationServiceStarterImpl
import com.google.gson.JsonParser
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.Executors
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.Region
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import sensor.BleClientListener
import testsupport.SignedInUser
import testsupport.noOp

/**
 * J30: a BLE sensor beacon advertises a journey and asks to connect; the app connects over GATT,
 * downloads the paged records with their CRC, clears the device's data and uploads the events CSV
 * as a BLE journey.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BleSensorBeaconTest {
    private val user = SignedInUser()
    private val app = user.app
    private val prefs = PreferenceStore(app)
    private val journeyStatus = JourneyStatusImpl(prefs)
    private var deviceId = 0

    /** The signed-in user, owner of an active BLE sensor policy. */
    private val auth by lazy {
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthDataSource::class.java)) { _, method, args ->
            when (method.name) {
                "getOwnsActiveJourneyRecordingPolicy", "getOwnsActiveBleSensorPolicy", "getHasValidDeviceId" -> true
                "getActiveJourneyRecordingPolicyNumber" -> user.policyNumber
                "getDeviceId" -> deviceId
                else -> method.invoke(user.auth, *(args ?: emptyArray()))
            }
        } as AuthDataSource
    }

    @Before
    fun start() {
        user.start()
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName)
            .setExecutor(Executors.newSingleThreadExecutor()).build())
        JourneyApiClient.SENSOR_URL = user.backend.baseUrl() + "sensor/"
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        // Online, as the upload worker requires.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun stop() = user.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T> await(read: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            read()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("nothing in time")
    }

    @Test
    fun recordsDownloadedOverGattArriveAsABleJourney() {
        // This phone and the beacon are registered for the policy, as the sensor start and the device screen do.
        deviceId = JsonParser.parseString(post("sensor/devices", """{"policy":"${user.policyNumber}","appUniqueId":"unique"}""")).asJsonObject.get("DeviceId").asInt
        post("sensor/policies/${user.policyNumber}/beacons/${BeaconConfig(3, 2).beaconId}", "")
        val config = LocationServiceConfig(policyNumber = user.policyNumber, deviceId = deviceId)
        val beaconManager = BeaconManager.getInstanceForApplication(app)
        val tracker = BeaconStateManager(prefs, auth).apply { setBeaconToMonitor(BeaconConfig(3, 2)) }
        val starter = LocationServiceStarterImpl(
            PermissionsManager(DevicePermissionsImpl(app, app.getSystemService(SensorManager::class.java)), BluetoothChecker(app)),
            auth, ActivityServiceChecker(app), app, Intent(app, QuaravikLocationService::class.java), config)
        val detector = BeaconDetector(app, beaconRegion(), tracker, beaconManager, noOp(), BeaconRanging(beaconManager, beaconRegion(), app), starter)
        loadKoinModules(module {
            single<BleClientListener> { BleDataReceiverImpl(detector, app, auth, starter, tracker, journeyStatus, config) }
            single<ActivityRecognitionControl> { noOp() }
        })

        // The BLE sensor's region is monitored and its Eddystone frames ranged.
        detector.startMonitoring(tracker.state, forceInit = true)
        idle()
        detector.setUpBeaconListeners(true)

        // The sensor advertises: connect, a journey that started 10 minutes ago, paired reference 3/2.
        val journeyStart = System.currentTimeMillis() / 1000 - 600
        val instance = (1L shl 47) or ((journeyStart and 0x7FFFFF) shl 24) or BeaconConfig(3, 2).combinedId.toLong()
        val advert = Beacon.Builder().setId1("0x75d9d09f4f3f47e9adfe").setId2("0x%012x".format(instance))
            .setBluetoothAddress("C4:7C:8D:6A:12:34").setRssi(-60).setBeaconTypeCode(0x00).build()
            .apply { lastCycleDetectionTimestamp = System.currentTimeMillis() }
        val eddystones = Region("my-eddystones", Identifier.parse("0x75d9d09f4f3f47e9adfe"), null, null)
        beaconManager.rangingNotifiers.forEach { it.didRangeBeaconsInRegion(mutableListOf(advert), eddystones) }
        idle()

        // The journey start in the advertisement starts a BLE journey recording.
        val recording = await { shadowOf(app).nextStartedService?.takeIf { it.action?.endsWith("ACTION_START_RECODRING_NOW") == true } }
        recording.setExtrasClassLoader(LocationServiceConfig::class.java.classLoader)
        assertEquals(WakeTrigger.BLE, recording.getParcelableExtra<LocationServiceConfig>("com.quaravik.LocationServiceConfig.KEY")!!.wakeTrigger)

        // The sensor's GATT server: the data service with its paged-data and clear-data characteristics.
        val device = app.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice("C4:7C:8D:6A:12:34")
        val gatt = await { shadowOf(device).bluetoothGatts.firstOrNull() }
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
        val callback = shadowOf(gatt).gattCallback
        // The client listens once it has written the notification descriptor's 01 00.
        await { shadowOf(gatt).latestWrittenBytes?.takeIf { it.contentEquals(byteArrayOf(1, 0)) } }
        for (page in 0 until 3) notify(callback, gatt, paged, page(page, 3, padded.copyOfRange(page * 20, page * 20 + 20)))
        notify(callback, gatt, paged, page(3, 3, ByteBuffer.allocate(4).putShort(records.size.toShort()).putShort(crc.toShort()).array()))

        // After the download the device's data is cleared (the write before it was the notification
        // descriptor's 01 00); the write's confirmation hands the records on.
        assertArrayEquals(byteArrayOf(0), await { shadowOf(gatt).latestWrittenBytes?.takeIf { it.size == 1 } })

        val upload = await { user.backend.bleUploads().firstOrNull() }
        assertEquals(user.policyNumber, upload.get("policyNumber").asString)
        assertEquals(BeaconConfig(3, 2).beaconId, upload.get("beaconId").asInt)
        assertEquals(1, upload.get("files").asInt)
    }

    private fun uuid(part: String) = UUID.fromString("75d9d09f-$part-47e9-adfe-95e4bcfd525a")

    private fun record(seconds: Int, type: Int): ByteArray =
        ByteBuffer.allocate(29).putInt(seconds).put(type.toByte()).putLong(0x4000000000000000).putLong(0).putLong(Long.MIN_VALUE).array()

    private fun page(number: Int, total: Int, payload: ByteArray): ByteArray =
        ByteBuffer.allocate(4 + payload.size).putShort(number.toShort()).putShort(total.toShort()).put(payload).array()

    private fun notify(callback: android.bluetooth.BluetoothGattCallback, gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        characteristic.value = value
        callback.onCharacteristicChanged(gatt, characteristic)
        Thread.sleep(50)
    }

    private fun post(path: String, body: String): String {
        val connection = URL(user.backend.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.setRequestProperty("Authorization", user.auth.authToken)
        connection.setRequestProperty("Content-Type", "application/json")
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        assertEquals(200, connection.responseCode)
        return connection.inputStream.bufferedReader().readText()
    }
}
