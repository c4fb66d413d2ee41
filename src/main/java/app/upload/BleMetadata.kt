/*
 * Carries the policy, device and beacon ids that BleUploader encodes to JSON as the blemetadata
 * part, with keys policyNumber, deviceId and beaconId.
 */
package app.upload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.quaravik.shared.BleMetadata")
data class BleMetadata(
    val policyNumber: String,
    val deviceId: Int,
    val beaconId: Int
)
