/*
 * Holds one timestamped magnetometer reading with x, y and z axis values.
 */
package app.sensor

import java.util.Date

class MagnetometerSample(
    override val timestamp: Date,
    override val x: Double,
    override val y: Double,
    override val z: Double
) : SensorRecord
