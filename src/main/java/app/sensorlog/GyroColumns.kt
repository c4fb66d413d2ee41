/*
 * Wraps a date and x, y, z values as one four-field CsvRow.
 */
package app.sensorlog

import sensor.csv.CsvRow

class GyroColumns(
    date: String,
    x: String,
    y: String,
    z: String
) : CsvRow(
    date,
    x,
    y,
    z
)
