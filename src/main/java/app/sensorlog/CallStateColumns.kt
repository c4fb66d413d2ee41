package app.sensorlog

import sensor.csv.CsvRow

/**
 * Parameter order fixes the CSV column order and matches the callState header.
 */
data class CallStateColumns(
    val date: String,
    val isDialing: String,
    val isIncoming: String,
    val isConnected: String,
    val isOnHold: String,
    val isDisconnected: String
) : CsvRow(
    date,
    isDialing,
    isIncoming,
    isConnected,
    isOnHold,
    isDisconnected
)
