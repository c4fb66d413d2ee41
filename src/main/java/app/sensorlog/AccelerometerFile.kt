/*
 * Sets up the CSV writer for accelerometer rows: file name "accelerometers", a maxRows of 128, and
 * a header row of the columns date, x, y and z.
 */
package app.sensorlog

import sensor.csv.CsvBatchWriter

class AccelerometerFile(directoryPath: String) : CsvBatchWriter(directoryPath) {

    private val bufferSize = 128

    private val layout = AccelerometerRecord(
        "date",
        "x",
        "y",
        "z",
    )

    override val fileName: String = "accelerometers"

    override val maxRows: Int get() = bufferSize

    override val header: AccelerometerRecord = layout
}
