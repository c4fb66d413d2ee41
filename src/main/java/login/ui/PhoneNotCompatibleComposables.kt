/*
 * Builds two composable lambdas for the device-not-compatible flow. One draws an enabled,
 * full-width button with the not-compatible label, whose click does nothing. The other draws the
 * whole screen with a view model that has no analytics service, so nothing is tracked.
 */
package login.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import sensor.baseui.compose.CustomAppButton
import app.resources3.StringResourceIds

object PhoneNotCompatibleComposables {
    val iconLambda: @Composable ()->Unit = {
        CustomAppButton(
            modifier = Modifier
                .fillMaxWidth(),
            onClick = {},
            text = stringResource(StringResourceIds.notCompatibleButtonText),
            enabled = true
        )
    }

    val textLambda: @Composable ()->Unit = {
        DeviceNotCompatibleScreen(DeviceCompatibilityViewModel())
    }

    /**
     * Refers to the same lambda instance as iconLambda.
     */
    val icon = iconLambda
}
