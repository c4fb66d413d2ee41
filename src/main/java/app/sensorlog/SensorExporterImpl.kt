/*
 * Turns a batch of sensor records into event rows and writes them through EventFile. It then
 * returns where the file went, together with a copy of the beacon metadata. One export call takes
 * one Instant string and uses it for every row, for the flush and for the returned file name.
 */
package app.sensorlog

import app.sensor.AccelerometerSample
import app.sensor.BarometerSample
import app.sensor.GyroscopeSample
import app.sensor.MagnetometerSample
import app.sensor.SensorRecord
import sensor.csv.BleMetadata
import sensor.csv.EventFileData
import java.time.Instant

class SensorExporterImpl(
    private val eventFileBuilder: EventFile,
    private val bleMetadata: BleMetadata,
) : SensorExporter {

    /**
     * Any SensorRecord that is not one of these four sample types is labelled "Incorrect Event
     * Type".
     */
    private fun eventTypeName(record: SensorRecord): String = when (record) {
        is BarometerSample -> "JourneyStartEvent"

        is MagnetometerSample -> "JourneyEndEvent"

        is GyroscopeSample -> "HarshDrivingEvent"

        is AccelerometerSample -> "CrashEvent"

        else -> "Incorrect Event Type"
    }

    /**
     * An empty array still flushes the writer and returns file data.
     */
    override fun export(records: Array<out SensorRecord>): EventFileData {
        val currentTimestamp = Instant.now().toString()

        records.forEach { record ->
            recordEvent(record, currentTimestamp)
        }

        // The name returned below is fileName followed by this same timestamp, so it matches the
        // string given to the flush.
        eventFileBuilder.flushRowsWithTimestamp(currentTimestamp)
        // The returned metadata is a new BleMetadata that carries only these three fields.
        val snapshot = BleMetadata(
            policyNumber = bleMetadata.policyNumber,
            deviceId = bleMetadata.deviceId,
            beaconId = bleMetadata.beaconId,
        )
        return EventFileData(
            directory = eventFileBuilder.directoryPath,
            accelerometerDataFileName = "${eventFileBuilder.fileName}$currentTimestamp",
            eventMetadata = snapshot,
        )
    }

    /**
     * Each row's date column is the record's own timestamp, while currentTimestamp goes to the
     * writer separately.
     */
    fun recordEvent(
        record: SensorRecord,
        currentTimestamp: String,
    ) {
        eventFileBuilder.addRowWithTimestamp(
            row = EventRecord(
                eventType = eventTypeName(record),
                date = record.timestamp.toString(),
                x = record.x.toString(),
                y = record.y.toString(),
                z = record.z.toString(),
            ),
            currentTimestamp,
        )
    }
}
