/*
 * Owns the CSV batch writers for the active journey's directory and flushes them as a group.
 * setConfig must run before ensureWriters, writeRows or createWriters, because config is lateinit
 * and selects which writer groups exist. The waypoint writer is always created. The motion,
 * battery and beacon writers are created only when their config flags are set. A null waypoint
 * writer marks the whole set as needing a rebuild, which reset triggers. A flush failure also
 * rebuilds every writer.
 */
package app.sensorlog

import android.content.Context
import app.device.AppConfig
import app.device.PreferenceStore
import app.journey4.JourneyPaths
import com.daldevo.sensor.services.LocationServiceConfig
import logging.AppLogger
import java.io.File
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SensorCsvManager : SensorCsvWriters, KoinComponent {
    private val storage: PreferenceStore by inject()
    private val context: Context by inject()
    private lateinit var config: LocationServiceConfig

    override var waypointFileBuilder: WaypointFileBuilder? = null
    override lateinit var accelerometerFileBuilder: AccelerometerFile
    override lateinit var gyroFileBuilder: GyroFileBuilder
    override lateinit var batteryStateFileBuilder: BatteryStateFile
    override lateinit var batteryLevelFileBuilder: BatteryLevelFile
    override lateinit var beaconStateFileBuilder: BeaconStateFile

    private fun directoryExists(): Boolean {
        val direc = File(getDirectoryPath())
        return direc.isDirectory
    }

    /**
     * Read from preferences on every access, so the directory follows whichever journey is
     * currently active.
     */
    private val name: String
        get() = storage.getPreference(
            AppConfig.activeJourneyNameKey,
            "",
            false,
        ) as String

    private fun getDirectoryPath(): String {
        return JourneyPaths.getCsvPath(name, context)
    }

    override fun setConfig(config: LocationServiceConfig) {
        this.config = config
    }

    override fun ensureWriters() {
        // Rebuilds when the journey's CSV directory is missing or after reset cleared the waypoint
        // writer.
        if (!directoryExists() || waypointFileBuilder == null) {
            createWriters()
        }
    }

    override fun writeRows() {
        ensureWriters()
        try {
            waypointFileBuilder!!.flushRows()
            // The lateinit writers are read only under the same flags that createWriters used to
            // set them.
            if (config.recordMotion) {
                accelerometerFileBuilder.flushRows()
                gyroFileBuilder.flushRows()
            }
            if (config.recordBatteryState) {
                batteryStateFileBuilder.flushRows()
                batteryLevelFileBuilder.flushRows()
            }
            if (config.recordBeaconState) {
                beaconStateFileBuilder.flushRows()
            }
        } catch (e: Exception) {
            // A failure in any flush is logged and all writers are recreated. The batch that
            // failed is not retried here.
            AppLogger.e(e, "Writing rows threw exception")
            createWriters()
        }
    }

    override fun reset() {
        waypointFileBuilder = null
    }

    /**
     * Each writer calls getDirectoryPath again, so each one re-reads the active journey name.
     */
    fun createWriters() {
        AppLogger.f("initAllCSVWriters " + getDirectoryPath())
        waypointFileBuilder = WaypointFileBuilder(getDirectoryPath())
        if (config.recordMotion) {
            accelerometerFileBuilder = AccelerometerFile(getDirectoryPath())
            gyroFileBuilder = GyroFileBuilder(getDirectoryPath())
        }
        if (config.recordBatteryState) {
            batteryStateFileBuilder = BatteryStateFile(getDirectoryPath())
            batteryLevelFileBuilder = BatteryLevelFile(getDirectoryPath())
        }
        if (config.recordBeaconState) {
            beaconStateFileBuilder = BeaconStateFile(getDirectoryPath())
        }
    }
}
