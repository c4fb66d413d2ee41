package login.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * Tells the user this phone can't run the app; the close button does nothing more.
 */
@Composable
fun DeviceNotCompatibleScreen(viewModel: DeviceCompatibilityViewModel) {
    LaunchedEffect(Unit) { viewModel.notifyDeviceNotCompatible() }
    sensor.baseui.compose.SimpleInformationScreen(
        title = "This phone is not compatible",
        subtitle = "The app needs sensors that this phone does not have.",
        hideIcon = true,
        bottomContent = PhoneNotCompatibleComposables.icon,
    )
}
