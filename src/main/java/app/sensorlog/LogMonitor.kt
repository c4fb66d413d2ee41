package app.sensorlog

/** Supplies the journey and beacon state written into every log row. */
interface LogMonitor {
    fun journeyStatus(): String
    fun beaconStatus(): String
}
