/*
 * Beacon record that adds a last-seen string. Its JSON keys keep the capitalized property names,
 * for example PolicyNumber.
 */
package app.upload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.quaravik.shared.GetNewBeaconMetadata")
data class GetNewBeaconMetadata(
    val PolicyNumber: String,
    val DeviceId: Int,
    val BeaconId: Int,
    val BeaconLastSeen: String
)
