/*
 * Shows the login choice screen: a logo, a message, a login button and an activation button that
 * call the given navigation callbacks, and the current host at the bottom. Host and error text are
 * collected from the view model's state flows. With a null view model the host text stays empty
 * and both effects do nothing. On first composition the screen asks the view model to record the
 * screen view.
 */
package login.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import android.widget.Toast
import app.resources3.StringResourceIds
import app.theme.AppThemeLocal
import sensor.baseui.compose.CustomAppButton

@Composable
fun LoginChoiceScreen(
        viewModel: LoginChoiceViewModel?,
        goToLogin: () -> Unit,
        goToActivation: () -> Unit
) {
    val scrollState = rememberScrollState()
    val appTheme = AppThemeLocal.localAppTheme.current
    val context = LocalContext.current
    val host = viewModel?.hostState?.collectAsState()
    val error = viewModel?.errorState?.collectAsState()
    // Keyed on Unit, so this runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel?.navigateToLoginChoice()
    }
    // The key is the State holder returned by collectAsState, which stays the same across
    // recompositions, so the check runs when the effect starts. The view model sets any host error
    // in its init block, before the screen collects it.
    LaunchedEffect(error) {
        // An empty string is the view model's no-error default, so it never produces an empty
        // toast.
        if (error != null && error.value.isNotBlank()) {
            Toast.makeText(context, error.value, Toast.LENGTH_SHORT).show()
        }
    }
    // Content is centered horizontally with 32dp between items. It scrolls vertically so the fixed
    // 80dp top padding and the 100dp spacer do not clip content on short screens.
    Column(
            modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 80.dp)
                    .verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(32.dp, Alignment.CenterVertically)
    ) {
        // The 120dp box bounds the logo size, and fillMaxWidth on the image fills the box width,
        // not the screen width.
        Box(
                modifier = Modifier
                        .size(120.dp)
        ) {
            Image(
                    painter = appTheme.logo,
                    contentDescription = "",
                    modifier = Modifier
                            .fillMaxWidth(),
                    alignment = Alignment.Center
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
                text = stringResource(StringResourceIds.login_choice_message),
                modifier = Modifier.fillMaxWidth(0.8f),
                style = MaterialTheme.typography.bodyLarge.copy(textAlign = TextAlign.Center)
        )

        // Remembering the wrapper keyed on the callback keeps the same onClick instance until
        // goToLogin itself changes.
        CustomAppButton(
                Modifier
                        .fillMaxWidth(0.8f)
                ,
                onClick = remember(goToLogin) { { goToLogin() } },
                text = stringResource(StringResourceIds.login_button)
        )
        // This button uses the same 80% width as the login button, with the theme's primary color
        // as its background.
        CustomAppButton(
                Modifier
                        .fillMaxWidth(0.8f)
                        .background(color = MaterialTheme.colorScheme.primary),
                onClick = remember(goToActivation) { { goToActivation() } },
                text = stringResource(StringResourceIds.activation_button),
                false,
                true
        )
        Spacer(modifier = Modifier.height(100.dp))

        // Shows an empty text when the view model is null or no host is stored.
        Text(
                text = host?.value.orEmpty(),
                modifier = Modifier
                        .padding(bottom = 8.dp),
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.typography.bodyLarge.color)
        )
    }
}
