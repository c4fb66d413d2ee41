/*
 * Shows the onboarding welcome step as an information screen with the theme's icon, a title, a
 * subtitle and a full-width finish button, whose press goes straight to the view model's
 * onButtonPressed callback.
 */
package onboarding.welcome

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.resources3.StringResourceIds
import app.theme.AppThemeLocal
import sensor.baseui.compose.CustomAppButton
import sensor.baseui.compose.SimpleInformationScreen

@Composable
fun WelcomeScreen(viewModel: WelcomeViewModel) {

    // Keyed on Unit, so the screen is reported once each time it enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.navigateToWelcome()
    }

    SimpleInformationScreen(
        iconRes = AppThemeLocal.localAppTheme.current.resId,
        title = stringResource(StringResourceIds.WelcomeTitle),
        subtitle = stringResource(StringResourceIds.WelcomeText),
        bottomContent = {
            CustomAppButton(
                modifier = Modifier.Companion.fillMaxWidth(),
                onClick = viewModel.onButtonPressed,
                text = stringResource(StringResourceIds.WelcomeFinish)
            )
        }
    )
}
