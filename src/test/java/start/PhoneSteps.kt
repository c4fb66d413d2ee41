package start

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor

/** The phone as a recording user has it before the start: permissions granted, location (GPS) and Bluetooth on, motion sensors. */
fun AppStart.phoneReady() = apply {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.POST_NOTIFICATIONS)
    val location = app.getSystemService(LocationManager::class.java)
    shadowOf(location).setLocationEnabled(true)
    shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    val sensors = app.getSystemService(SensorManager::class.java)
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true)
    shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
}

/** Runs the main looper (and with it WorkManager's delays) until [condition] holds or 30 s have passed. */
fun waitFor(condition: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + 30_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        Thread.sleep(50)
    }
    return condition()
}
