package login.presentation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import login.ui.DeviceCompatibilityViewModel
import login.ui.DeviceNotCompatibleScreen
import login.ui.ExpiredPolicyScreen
import login.ui.ExpiredPolicyViewModel
import org.koin.androidx.compose.koinViewModel

internal object ComposableSingletons {

    // Destination content showing the device compatibility screen with its Koin-provided view model
    val deviceNotCompatibleContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        DeviceNotCompatibleScreen(koinViewModel<DeviceCompatibilityViewModel>())
    }

    // Destination content showing the expired policy screen with its Koin-provided view model
    val expiredPolicyContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ExpiredPolicyScreen(koinViewModel<ExpiredPolicyViewModel>())
    }
}
