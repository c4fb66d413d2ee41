/*
 * Shows a centered information block: an optional icon, a bold title, a smaller subtitle and
 * caller-supplied bottom content, stacked from the top with 15dp gaps between items. The outer
 * column fills the screen and centers the inner column horizontally. The caller's modifier is
 * applied to the inner column only. Setting showSpacers adds fixed gaps above the icon and around
 * the text.
 */
package sensor.baseui.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun SimpleInformationScreen(
    modifier: Modifier = Modifier,
    hideIcon: Boolean = false,
    @DrawableRes iconRes: Int? = null,
    customIcon: (@Composable () -> Unit)? = null,
    iconWidth: Dp = 120.dp,
    iconHeight: Dp = 70.dp,
    fraction: Float = 0.9F,
    title: String? = null,
    subtitle: String? = null,
    showSpacers: Boolean = false,
    tintIcon: Boolean = false,
    bottomContent: @Composable (() -> Unit)? = null,
) {

    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {

        // The caller's modifier is extended here rather than on the outer column. With the default
        // fraction of 0.9, a 360dp-wide parent gives an inner width of 324dp.
        Column(
            modifier = modifier
                .fillMaxWidth(fraction)
                .padding(0.dp)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(15.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Spacers are items in the spacedBy arrangement, so each one also gets 15dp gaps
            // around it. For example, the top gap becomes 128dp plus 15dp before the icon.
            if (showSpacers)
                Spacer(modifier = Modifier.height(128.dp))

            // A non-null customIcon is drawn even when hideIcon is true. hideIcon only stops the
            // iconRes branch, and iconRes is ignored whenever customIcon is present.
            if (customIcon != null || hideIcon) {
                customIcon?.invoke()
            } else if (iconRes != null) {
                // Both branches use the same iconWidth by iconHeight box, which is 120 by 70dp by
                // default. Icon recolors the drawable with the theme's primary color, while Image
                // keeps its own colors.
                if (tintIcon) {
                    Icon(
                        painterResource(id = iconRes),
                        contentDescription = null,
                        modifier = Modifier
                            .width(iconWidth)
                            .height(iconHeight),
                        tint = MaterialTheme.colorScheme.primary
                    )
                } else {
                    Image(
                        painterResource(id = iconRes),
                        contentDescription = null,
                        modifier = Modifier
                            .width(iconWidth)
                            .height(iconHeight),
                        alignment = Alignment.Center,
                    )
                }
            }

            if (showSpacers)
                Spacer(modifier = Modifier.height(32.dp))

            // When the title is null, no item is emitted, so no extra 15dp gap is added for it.
            if (title != null)
                Text(
                    text = title,
                    modifier = Modifier,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                )

            if (subtitle != null)
                Text(
                    text = subtitle,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall,
                )

            if (showSpacers)
                Spacer(modifier = Modifier.height(32.dp))

            // The bottom content comes last, after the optional 32dp spacer, and is still
            // separated from it by the 15dp arrangement gap.
            bottomContent?.invoke()
        }
    }
}
