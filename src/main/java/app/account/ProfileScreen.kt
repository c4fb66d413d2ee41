/*
 * Renders the profile screen from the view model's email, environment and dialog flows, which are
 * collected as state so that each new emission recomposes the screen. ProfileScreen stacks
 * ProfileCard, an optional caller-supplied content slot and LogoutAndVersion in one scrolling
 * column, and adds an alert dialog while the dialog state asks for one. Logout taps and lifecycle
 * resumes go back to the view model as ProfileEffect events, while the credential-change tap goes
 * straight to the caller's callback. Profile-view tracking is requested once, when the screen
 * enters composition.
 */
package app.account

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import app.resources3.StringResourceIds
import org.koin.androidx.compose.koinViewModel
import sensor.baseui.compose.ComposableLifecycle
import sensor.baseui.compose.StandardAlertDialog

/**
 * Account information screen for logging out and a link to credential change screen.
 */
@Composable
public fun ProfileScreen(
    modifier: Modifier = Modifier,
    viewModel: AccountViewModel = koinViewModel(),
    content: @Composable (() -> Unit)? = null,
    onChangeCredentialsClick: () -> Unit,
) {
    val scrollState = rememberScrollState()
    val email by viewModel.email.collectAsState()
    // The environment flow feeds the version label, so whatever text it emits is shown as-is under
    // the logout button.
    val version by viewModel.environment.collectAsState()
    val dialog by viewModel.dialog.collectAsState()

    // The constant Unit key runs this once each time the screen enters composition, not on every
    // recomposition, so one visit logs one profile view.
    LaunchedEffect(Unit) {
        viewModel.trackProfileView()
    }

    // Every ON_RESUME, including the first and each return from another screen or the background,
    // sends ProfileEffect.Navigated to the view model; all other lifecycle events are ignored.
    ComposableLifecycle { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> viewModel.onEvent(ProfileEffect.Navigated)
            else -> Unit
        }
    }

    // Arrangement.spacedBy puts an 18 dp gap only between children that are actually emitted, so a
    // null content slot adds no extra space.
    Column(
        modifier = modifier
            .verticalScroll(state = scrollState)
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.spacedBy(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ProfileCard(email = email, onChangeCredentialsClick = onChangeCredentialsClick)

        // Caller-supplied content is placed between the card and the logout section; when it is
        // null, nothing is drawn here.
        content?.invoke()

        // The logout button does not log out directly: it sends ProfileEffect.Dismissed to the
        // view model.
        LogoutAndVersion(
            versionNumber = version,
            onLogout = { viewModel.onEvent(ProfileEffect.Dismissed) },
        )

        // The dialog is part of the composition only while showDialog is true; its texts and
        // callbacks come from the dialog state collected at the latest recomposition.
        if (dialog.showDialog) {
            StandardAlertDialog(
                title = dialog.title,
                body = dialog.body,
                confirmButtonText = dialog.confirmButtonText,
                dismissButtonText = dialog.dismissButtonText,
                onConfirm = { dialog.onConfirm() },
                onDismiss = { dialog.onDismiss() },
            )
        }
    }
}

// region composables

@Composable
public fun ProfileCard(
    modifier: Modifier = Modifier,
    email: String,
    onChangeCredentialsClick: () -> Unit
) {
    // A 10 dp spacer at the top and another at the bottom, plus 15 dp of vertical padding around
    // the icon, set the card's height around its content.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colorScheme.surface),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        Spacer(modifier = Modifier.height(10.dp))
        // A null contentDescription marks the avatar as decorative, so accessibility services skip
        // it.
        Icon(
            modifier = Modifier
                .padding(vertical = 15.dp),
            painter = painterResource(id = R.drawable.ic_account_circle),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        Text(
            text = email,
            style = MaterialTheme.typography.bodyLarge
        )

        // The whole text is the tap target, and tapping it only calls onChangeCredentialsClick.
        Text(
            modifier = Modifier.clickable { onChangeCredentialsClick() },
            text = stringResource(id = StringResourceIds.change_credentials),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.primary)
        )

        Spacer(modifier = Modifier.height(10.dp))
    }
}

@Composable
public fun LogoutAndVersion(
    modifier: Modifier = Modifier,
    versionNumber: String,
    onLogout: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // UI tests can find the button by the TAG_LOGOUT_BUTTON test tag; its size is fixed at 190
        // by 45 dp.
        OutlinedButton(
            onClick = onLogout,
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .height(45.dp)
                .width(190.dp)
                .testTag("TAG_LOGOUT_BUTTON"),
            shape = RoundedCornerShape(8.dp),
            border = BorderStroke(2.dp, MaterialTheme.colorScheme.outline),
        ) {
            Row(modifier = Modifier.padding(4.dp)) {
                Icon(
                    modifier = Modifier.padding(horizontal = 5.dp),
                    painter = painterResource(id = R.drawable.ic_exit_circle),
                    tint = MaterialTheme.colorScheme.primary,
                    contentDescription = null
                )
                Text(
                    text = stringResource(app.resources3.StringResourceIds.logoutTitle),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }

        // The text style takes bodyMedium's size but bodySmall's color.
        Text(text = versionNumber,
            modifier = Modifier.padding(bottom = 8.dp),
            style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.typography.bodySmall.color)
        )
    }
}

// endregion
