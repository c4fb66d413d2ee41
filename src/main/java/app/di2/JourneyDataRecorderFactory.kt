/*
 * Koin definition that wires JourneyDataRecorderImpl. It fetches the SensorManager directly from
 * the system with the scope's Android context and creates a fresh SensorCsvManager on each
 * invocation. The other six collaborators come from the scope by type.
 */
package app.di2

import android.content.Context
import android.hardware.SensorManager
import app.sensorlog.SensorCsvManager
import com.daldevo.sensor.services.JourneyDataRecorderImpl
import detection.JourneyDataRecorder
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** The journey's data recorder (waypoints, motion, battery, call and beacon state files) with its own CSV writers. */
internal object JourneyDataRecorderFactory : (Scope, ParametersHolder) -> JourneyDataRecorder {
    /**
     * The cast expects SENSOR_SERVICE to yield a SensorManager; if it yields null, the cast throws
     * and no recorder is built.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): JourneyDataRecorder = JourneyDataRecorderImpl(
        config = scope.get(),
        sensorManager = scope.androidContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager,
        journeyVariables = scope.get(),
        beaconUtil = scope.get(),
        journeyStatus = scope.get(),
        journeyFileBuilderController = SensorCsvManager(),
        locationRecorder = scope.get(),
        callStateListener = scope.get(),
        context = scope.androidContext()
    )
}
