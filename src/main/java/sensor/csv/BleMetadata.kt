/*
 * Serializable record of a policy number, device ID and beacon ID.
 */
package sensor.csv

import kotlinx.serialization.Serializable

@Serializable
data class BleMetadata(val policyNumber:String, val deviceId:Int, val beaconId:Int)
