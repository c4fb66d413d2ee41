/*
 * A CSV row of two text columns: date and level.
 */
package app.sensorlog

import sensor.csv.CsvRow

class BatteryLevelRecord(
    date: String,
    level: String,
) : CsvRow(date, level)
