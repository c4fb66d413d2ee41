package app.sensorlog

import app.sensor.SensorRecord
import sensor.csv.EventFileData

/**
 * Writes the BLE sensor beacon's records to the events CSV and returns the file with its metadata
 * (implemented by SensorExporterImpl).
 */
interface SensorExporter {

    fun export(records: Array<out SensorRecord>): EventFileData
}
