/*
 * Sets up the CSV writer for sensor events: file name "events", a maxRows of 0, and the header
 * columns eventType, date, x, y and z.
 */
package app.sensorlog

import sensor.csv.CsvBatchWriter

class EventFile(directoryPath: String) : CsvBatchWriter(directoryPath) {

    private var bufferSize = 0

    private val layout = EventRecord(
        "eventType",
        "date",
        "x",
        "y",
        "z"
    )

    override val fileName: String = "events"

    override val maxRows: Int get() = bufferSize

    override val header: EventRecord = layout
}
