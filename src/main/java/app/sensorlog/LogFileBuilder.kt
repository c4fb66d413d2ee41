/*
 * Configures a CSV batch writer for a log file named by the caller, with the seven-column log
 * header and maxRows of 20.
 */
package app.sensorlog

import sensor.csv.CsvBatchWriter

class LogFileBuilder(name: String, directoryPath: String) : CsvBatchWriter(directoryPath) {
    override val maxRows = 20
    override val fileName = name
    override val header = LogColumns(
        "datetime",
        "journey status",
        "beacon status",
        "Log",
        "Tag",
        "exception",
        "stacktrace"
    )
}
