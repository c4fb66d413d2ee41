/*
 * Wraps one eight-field waypoint CsvRow: date, position, speed, bearing, altitude, hdop and vdop.
 */
package app.sensorlog

import sensor.csv.CsvRow

class WaypointColumns(
    date: String,
    lat: String,
    lon: String,
    speed: String,
    bearing: String,
    altitude: String,
    hdop: String,
    vdop: String,
) : CsvRow(
    date,
    lat,
    lon,
    speed,
    bearing,
    altitude,
    hdop,
    vdop
)
