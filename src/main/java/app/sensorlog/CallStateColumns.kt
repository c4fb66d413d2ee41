package app.sensorlog

import sensor.csv.CsvRow

/**
 * Parameter order fixes the CSV column order and matches the callState header.
 */
class CallStateColumns(
    date: String,
    isDialing: String,
    isIncoming: String,
    isConnected: String,
    isOnHold: String,
    isDisconnected: String
) : CsvRow(
    date,
    isDialing,
    isIncoming,
    isConnected,
    isOnHold,
    isDisconnected
)
