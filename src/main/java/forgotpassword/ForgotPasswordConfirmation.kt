/*
 * Builds the screen shown after a password-reset request: a 120 dp image, a centered block of
 * title, message and details text, and a bottom row linking to a beacon info page. The caller
 * passes backToLogin, which the row calls when tapped. The link text opens a URL that is read from
 * string resources and handed to the platform URI handler. ForgotPasswordConfirmation lays out the
 * screen and delegates the three text blocks to ForgotPasswordConfirmationText.
 */
package forgotpassword

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.drawables.GeneratedResources
import app.resources3.StringResourceIds

@Composable
fun ForgotPasswordConfirmation(backToLogin: () -> Unit) {
    // The URI handler and the URL are read here, during composition, because the click lambdas
    // below run outside composition and cannot call composable getters such as CompositionLocal
    // reads or stringResource.
    val uriHandler = LocalUriHandler.current
    val beaconInfoUrl = stringResource(StringResourceIds.beacon_info_url)

    // The column sets no height, so how far the weighted spacer below can stretch depends on the
    // height constraint its parent gives it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 60.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = GeneratedResources.confirmation_image),
            contentDescription = "",
            modifier = Modifier.size(120.dp)
        )

        // 0.8f limits the text block to 80% of the column width; on a 400 dp wide column that is
        // 320 dp, centered by the column's alignment.
        ForgotPasswordConfirmationText(Modifier.fillMaxWidth(0.8f))

        // The weighted spacer takes the vertical space left over by its siblings, which pushes the
        // link row toward the bottom of a column with bounded height.
        Spacer(modifier = Modifier.weight(1f))
        // The link text opens the beacon info page; the rest of the row returns to login.
        Row(
            modifier = Modifier
                .padding(bottom = 60.dp)
                .clickable { backToLogin() },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The test tag lets UI tests find and click the link text.
            Text(
                text = stringResource(StringResourceIds.beacon_info_link),
                modifier = Modifier
                    .testTag("TAG_BEACON_INFO_BUTTON")
                    .clickable { uriHandler.openUri(beaconInfoUrl) },
                style = MaterialTheme.typography.labelLarge.copy(
                    color = MaterialTheme.colorScheme.primary,
                    textDecoration = TextDecoration.Underline,
                    textAlign = TextAlign.Center
                )
            )
            // The icon is decorative, so a null description keeps accessibility services from
            // announcing it. The 2 dp top padding nudges it against the text baseline, and it
            // shares the link's primary tint.
            Icon(
                painter = painterResource(id = GeneratedResources.beacon_info_icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(PaddingValues(start = 4.dp, top = 2.dp))
                    .width(16.dp)
                    .height(16.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}

/**
 * Stacks the title, message and details strings with 20 dp gaps. The caller's modifier goes on the
 * column, so the caller sets the block's width.
 */
@Composable
fun ForgotPasswordConfirmationText(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title sets no TextAlign. The column centers it as a whole, but if it wraps, its
        // lines keep the style's default alignment, unlike the two centered body texts.
        Text(
            text = stringResource(StringResourceIds.forgot_password_confirmation_title),
            style = MaterialTheme.typography.headlineSmall

        )

        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = stringResource(StringResourceIds.forgot_password_confirmation_message),
            style = MaterialTheme.typography.bodyLarge.copy(
                textAlign = TextAlign.Center
            )
        )
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = stringResource(StringResourceIds.forgot_password_confirmation_details),
            style = MaterialTheme.typography.bodyLarge.copy(
                textAlign = TextAlign.Center
            )
        )
    }
}
