/*
 * Lists the actions a device-list screen can emit; being sealed, a when over it can be exhaustive,
 * and only DeviceSelected carries data, an Int beacon id.
 */
package app.beacon

sealed class DeviceListAction() {
    data object SearchForBeaconsPressed: DeviceListAction()
    data object OBDSetupGuidePressed: DeviceListAction()
    data object FindYourDevicePressed : DeviceListAction()
    data class DeviceSelected(val beaconId: Int) : DeviceListAction()
    data object DeviceListDismiss : DeviceListAction()
    data object NewDeviceRegisteredDismissPressed : DeviceListAction()
    data object StartScanningForDevice: DeviceListAction()
    data object StopScanningForDevice: DeviceListAction()
}
