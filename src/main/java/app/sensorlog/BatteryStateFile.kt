/*
 * Sets up the CSV writer for battery states: file name "batteryState", a maxRows of 0, and the
 * header columns date and state.
 */
package app.sensorlog

import sensor.csv.CsvBatchWriter

class BatteryStateFile(
    directoryPath: String,
) : CsvBatchWriter(directoryPath) {

    private var bufferSize = 0

    private val layout = BatteryStateRecord(
        "date",
        "state",
    )

    override val fileName: String = "batteryState"

    override val maxRows: Int get() = bufferSize

    override val header: BatteryStateRecord = layout
}
