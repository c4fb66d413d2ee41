/*
 * Immutable snapshot of the current beacon's display values: title, id, last-seen text, icon,
 * optional register text and icon color.
 */
package app.beacon.ui

import androidx.compose.ui.graphics.Color

data class CurrentDeviceState(
    val currentBeaconTitle: String,
    val currentBeaconId: String,
    val currentBeaconLastSeen: String,
    val currentBeaconIcon: Int,
    val registerNewBeaconText: String?,
    val iconColor: Color
)
