/*
 * A CSV row of four text columns: date, x, y and z.
 */
package app.sensorlog

import sensor.csv.CsvRow

class AccelerometerRecord(
    date: String,
    x: String,
    y: String,
    z: String,
) : CsvRow(date, x, y, z)
