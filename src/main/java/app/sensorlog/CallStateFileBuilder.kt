/*
 * Configures a CSV batch writer for the callState file, with a header of date plus five call-state
 * flag columns.
 */
package app.sensorlog

import sensor.csv.CsvBatchWriter

class CallStateFileBuilder(directoryPath: String) : CsvBatchWriter(directoryPath) {
    override val maxRows: Int = 0
    override val fileName = "callState"
    override val header = CallStateColumns(
        "date",
        "isDialing",
        "isIncoming",
        "isConnected",
        "isOnHold",
        "isDisconnected"
    )
}
