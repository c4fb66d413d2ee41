package app.di2

import android.content.Context
import android.hardware.SensorManager

/** The system's sensor manager, which the journey recorder reads motion from. */
fun createSensorManager(context: Context): SensorManager =
    context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
