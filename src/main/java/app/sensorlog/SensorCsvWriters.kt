package app.sensorlog

import com.daldevo.sensor.services.LocationServiceConfig

/**
 * The CSV writers of the active journey (waypoints, motion, battery, beacon state) and their life
 * cycle: which exist follows the config's record flags.
 */
interface SensorCsvWriters {
    var waypointFileBuilder: WaypointFileBuilder?
    var accelerometerFileBuilder: AccelerometerFile
    var gyroFileBuilder: GyroFileBuilder
    var batteryStateFileBuilder: BatteryStateFile
    var batteryLevelFileBuilder: BatteryLevelFile
    var beaconStateFileBuilder: BeaconStateFile

    fun setConfig(config: LocationServiceConfig)

    fun ensureWriters()

    fun writeRows()

    fun reset()
}
