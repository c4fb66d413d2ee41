/*
 * Holds one seven-field log CSV row: time, journey and beacon status, message, tag, exception and
 * stack trace.
 */
package app.sensorlog

import sensor.csv.CsvRow

class LogColumns(
    dateTimeInMilliseconds: String,
    journeyStatus: String,
    beaconStatus: String,
    log: String,
    tag: String,
    exception: String,
    stackTrace: String,
) : CsvRow(
    dateTimeInMilliseconds,
    journeyStatus,
    beaconStatus,
    log,
    tag,
    exception,
    stackTrace
)
