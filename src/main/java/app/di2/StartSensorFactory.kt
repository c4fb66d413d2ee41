/*
 * Binds SensorWakeController to StartSensorImpl and wires in ten collaborators from Koin, among
 * them device registration, auth, Bluetooth, permissions, WorkManager and system managers.
 */
package app.di2

import androidx.lifecycle.ProcessLifecycleOwner
import com.quaravik.sensor.app.StartSensorImpl
import com.daldevo.sensor.services.SensorWakeController
import org.koin.core.definition.Definition

internal val StartSensorFactory: Definition<SensorWakeController> = {
    StartSensorImpl(
        deviceRegistrationManager = get(),
        sensorController = get(),
        authDataSource = get(),
        bluetoothManager = get(),
        userPermissionsChecker = get(),
        serviceIntent = get(),
        preferenceUtil = get(),
        workManager = get(),
        activityManager = get(),
        keyguardManager = get(),
        lifecycle = ProcessLifecycleOwner.get().lifecycle
    )
}
