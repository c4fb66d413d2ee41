package app.sensor

import java.util.Date

/**
 * One sample of a BLE sensor: when it was taken and its three axis values.
 */
interface SensorRecord {
    val timestamp: Date
    val x: Double
    val y: Double
    val z: Double
}
