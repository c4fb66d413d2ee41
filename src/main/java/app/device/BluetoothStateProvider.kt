package app.device

/** Whether the device has Bluetooth and whether it is switched on (implemented by BluetoothChecker). */
interface BluetoothStateProvider {
    fun isBluetoothSupported(): Boolean
    fun isBluetoothEnabled(): Boolean
}
