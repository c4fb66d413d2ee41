/*
 * Sets up the CSV writer for battery levels: file name "batteryLevel", a maxRows of 4, and the
 * header columns date and level.
 */
package app.sensorlog

import sensor.csv.CsvBatchWriter

class BatteryLevelFile(
    directoryPath: String,
) : CsvBatchWriter(directoryPath) {

    private val bufferSize = 4

    private val layout = BatteryLevelRecord(
        "date",
        "level",
    )

    override val fileName: String = "batteryLevel"

    override val maxRows: Int get() = bufferSize

    override val header: BatteryLevelRecord = layout
}
