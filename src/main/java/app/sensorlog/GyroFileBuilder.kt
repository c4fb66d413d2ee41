/*
 * Configures a CSV batch writer for the gyros file, with a date, x, y, z header and maxRows of
 * 128.
 */
package app.sensorlog

import sensor.csv.CsvBatchWriter

class GyroFileBuilder(directoryPath: String) : CsvBatchWriter(directoryPath) {
    override val maxRows = 128
    override val fileName = "gyros"
    override val header = GyroColumns(
        "date",
        "x",
        "y",
        "z"
    )
}
