package app.journey4

import app.device.PermissionChecks

/** Gives access to the Bluetooth checks (implemented by FeedbackApp). */
interface QuaravikBluetooth {
    val bluetoothManager: PermissionChecks
}
