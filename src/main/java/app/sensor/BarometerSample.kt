/*
 * Holds one timestamped barometer reading as x, y and z values.
 */
package app.sensor

import java.util.Date

class BarometerSample(
    override val timestamp: Date,
    override val x: Double,
    override val y: Double,
    override val z: Double
) : SensorRecord
