package app.sensorlog

import sensor.csv.CsvBatchWriter

class EventFile(directoryPath: String) : CsvBatchWriter(directoryPath) {

    private var bufferSize = 0

    /**
     * eventType leads the header here, unlike the other files where date comes first.
     */
    private val layout = EventRecord(
        "eventType",
        "date",
        "x",
        "y",
        "z"
    )

    override fun getFileName(): String = "events"

    override fun getMaxRows(): Int = bufferSize

    override fun getHeader(): EventRecord = layout
}
