/*
 * Declares the app's Koin singletons. Constructor arguments are taken from the graph with get()
 * and androidContext(), so every type requested through get() must be bound in some loaded module.
 */
package di

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import app.sensorlog.SensorCsvWriters
import app.sensorlog.SensorCsvManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val module = module {
    single<SensorCsvWriters> {
        SensorCsvManager()
    }
    single { androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(androidContext()) }
    single<beacon.ActivityRecognitionControl> {
        beacon.ActivityRecognitionManager(context = get(), workManager = get(), deviceInfo = get())
    }
    // DeviceStore and StatusProvider are bound in separate single blocks. Each therefore gets its
    // own PolicyJsonBuilder instance, built from the same arguments.
    single<app.device.DeviceStore> {
        app.device.PolicyJsonBuilder(
            appVersion = app.device.AppInfo.instance.appName,
            preferenceUtil = get(),
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL,
            osVersion = Build.VERSION.SDK_INT,
            appUniqueId = getDeviceId(androidContext())
        )
    }
    single<app.device.StatusProvider> {
        app.device.PolicyJsonBuilder(
            appVersion = app.device.AppInfo.instance.appName,
            preferenceUtil = get(),
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL,
            osVersion = Build.VERSION.SDK_INT,
            appUniqueId = getDeviceId(androidContext())
        )
    }
}

/**
 * Returns Settings.Secure.ANDROID_ID through readAndroidId. The value is read from the content
 * resolver on every call.
 */
fun getDeviceId(context: Context): String {
    return readAndroidId(context)
}

/**
 * Suppresses the lint check that flags reading hardware identifiers.
 */
@SuppressLint("HardwareIds")
private fun readAndroidId(context: Context): String {
    return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
