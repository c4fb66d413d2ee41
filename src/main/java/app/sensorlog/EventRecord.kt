/*
 * A CSV row of five text columns: eventType, date, x, y and z.
 */
package app.sensorlog

import sensor.csv.CsvRow

class EventRecord(
    eventType: String,
    date: String,
    x: String,
    y: String,
    z: String,
) : CsvRow(eventType, date, x, y, z)
