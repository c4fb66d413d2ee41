/*
 * Immutable value holding a beacon scanning dialog's texts and flags; each change of state is made
 * through copy().
 */
package app.beacon.ui

/**
 * Defaults give empty texts, null button texts and every flag false.
 */
data class BeaconScanningDialogState(
    val title: String = "",
    val body: String = "",
    val onDismissText: String? = null,
    val onConfirmText: String? = null,
    val showBeaconScanList: Boolean = false,
    val isScanning: Boolean = false,
    val isLookingForRegisteredBeacon: Boolean = false,
    val hasConnectedToNewBeacon: Boolean = false,
    val shouldShowAlertDialog: Boolean = false
)
