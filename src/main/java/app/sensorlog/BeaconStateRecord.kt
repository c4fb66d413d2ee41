/*
 * A CSV row of three text columns: date, major and isInRange.
 */
package app.sensorlog

import sensor.csv.CsvRow

class BeaconStateRecord(
    date: String,
    major: String,
    isInRange: String,
) : CsvRow(date, major, isInRange)
