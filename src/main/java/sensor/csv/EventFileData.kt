/*
 * Groups an event's output directory, accelerometer file name and BLE metadata.
 */
package sensor.csv

data class EventFileData(
    val directory:    String,
    val accelerometerDataFileName: String,
    val eventMetadata: BleMetadata
)
