/*
 * Exposes a single sensor controller to whatever holds this module.
 */
package com.quaravik.sensor.basedata

interface SensorControllerModule {
    val sensorController : SensorController
}
