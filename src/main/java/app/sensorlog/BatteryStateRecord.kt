/*
 * A CSV row of two text columns: date and state.
 */
package app.sensorlog

import sensor.csv.CsvRow

class BatteryStateRecord(
    date: String,
    state: String,
) : CsvRow(date, state)
