/*
 * Draws a top bar: a full-width column with 16dp top padding centres a row that spans 90% of the
 * width and pushes its children to the edges with SpaceBetween. With no content slot, the row
 * shows the theme's logo on the left and a profile icon on the right. With a slot, the logo is
 * followed by the caller's content instead of the icon. The logo drawable comes from the current
 * app theme, read from a composition local.
 */
package sensor.baseui.compose

import resources.ChecklistLabels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import app.theme.AppThemeLocal

@Composable
fun AppCustomTopBar(
    modifier: Modifier = Modifier,
    content: @Composable (() -> Unit)? = null
) {

    // Reading the composition local here means a theme change recomposes the bar with the new logo
    // drawable.
    val appTheme = AppThemeLocal.localAppTheme.current

    Column(
        modifier = Modifier
            .padding(top = 16.dp)
            .fillMaxWidth()
            .background(Color.Transparent),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
        ) {
        // The caller's modifier is applied to this inner row, not to the outer column, so caller
        // padding or sizing acts only on the 90%-wide row.
        Row(
            modifier = modifier
                .fillMaxWidth(0.9f)
                .padding(top = 6.dp)
                .background(Color.Transparent),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // A null slot picks the default logo-plus-profile layout; any non-null slot replaces
            // the profile icon.
            if(content == null) {

                Image(
                    painter = painterResource(id = appTheme.resId),
                    contentDescription = "Application Logo",
                    modifier = Modifier
                        .padding(start = 23.dp, top = 10.dp)
                        .size(67.dp, 35.dp)
                        .fillMaxWidth(0.1f)
                )

                Image(
                    painter = painterResource(id = ChecklistLabels.profileIcon),
                    contentDescription = "Profile",
                    modifier = Modifier
                        .padding(top = 10.dp, end = 23.dp)
                        .size(27.dp, 29.dp),
                )
            } else {
                // This logo has no start or top padding, unlike the default branch.
                Image(
                    painter = painterResource(id = appTheme.resId),
                    contentDescription = "Application Logo",
                    modifier = Modifier
                        .size(67.dp, 35.dp)
                        .fillMaxWidth(0.1f)
                )
                // The slot's children are emitted straight into the row, so SpaceBetween spreads
                // them along with the logo.
                content()
            }
        }
    }
}
