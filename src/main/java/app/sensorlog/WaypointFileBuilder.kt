/*
 * Configures a CSV batch writer for the waypoints file, with the eight waypoint columns and
 * maxRows of 4.
 */
package app.sensorlog

import sensor.csv.CsvBatchWriter

class WaypointFileBuilder(directoryPath: String) : CsvBatchWriter(directoryPath) {
    override val maxRows = 4
    override val fileName = "waypoints"
    override val header = WaypointColumns(
        "date",
        "lat",
        "lon",
        "speed",
        "bearing",
        "altitude",
        "hdop",
        "vdop"
    )
}
