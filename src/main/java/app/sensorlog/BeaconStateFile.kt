/*
 * Writes beacon-range changes as CSV rows under the name "beaconState", with the columns date,
 * major and isInRange and a maxRows of 0. A caller passes a millisecond timestamp, a major number
 * and an in-range flag to appendRecord. That call builds the row through buildRecord and adds it
 * through the base addRow.
 */
package app.sensorlog

import app.device.AppConfig
import app.device.DateUtils
import sensor.csv.CsvBatchWriter

class BeaconStateFile(
    directoryPath: String,
) : CsvBatchWriter(directoryPath) {

    private var bufferSize = 0

    private val layout = BeaconStateRecord(
        "date",
        "major",
        "isInRange",
    )

    override val fileName: String = "beaconState"

    override val maxRows: Int get() = bufferSize

    override val header: BeaconStateRecord = layout

    fun buildRecord(
        timestamp: Long,
        major: Int,
        isInRange: Boolean,
    ): BeaconStateRecord {
        // Truncate to whole seconds before formatting.
        val roundedTimestamp = (timestamp / 1000) * 1000
        // Kotlin's integer division cuts toward zero, so 1999 becomes 1000 and -1500 becomes
        // -1000; the result is then formatted by DateUtils with the app's locale.
        val marker = with(DateUtils) { roundedTimestamp.formatIsoUtc(AppConfig.locale) }

        return BeaconStateRecord(
            date = marker,
            major = major.toString(),
            isInRange = isInRange.toString(),
        )
    }

    /**
     * major is written as a decimal string and isInRange as "true" or "false".
     */
    fun appendRecord(
        timestamp: Long,
        major: Int,
        isInRange: Boolean,
    ) {
        addRow(buildRecord(timestamp, major, isInRange))
    }
}
