/*
 * Draws a transparent Material 3 top bar for the current route, but only when the route's style is
 * one of the two top-bar styles; otherwise it emits nothing. The title comes from the route's
 * string resource, and one specific id is swapped for an alternative when showAltTitle is set. A
 * back arrow appears only in the return-arrow style and pops the controller's back stack.
 */
package app.navigation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.dashboard.TopBarStyle
import app.resources3.StringResourceIds
import resources.ChecklistLabels

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ApplicationTopBar(
    screenRoute: ScreenRoute?,
    composeNavController: NavHostController,
    showAltTitle: Boolean = false,
    onBackClick: (() -> Unit)? = null,
){

    // A null route gives a null style, which fails both comparisons below, so no bar is drawn.
    val topAppBar = screenRoute?.topBar
    if (topAppBar == TopBarStyle.TopBarWithReturnArrow || topAppBar == TopBarStyle.TopBarWithoutReturnArrow) {
        TopAppBar(
            title = {
                val value = when (screenRoute.titleRes) {
                    // A route without a title still gets the bar, just with empty text.
                    null -> ""
                    // Only this resource id reacts to showAltTitle; every other id is shown as is.
                    StringResourceIds.title_with_alternative -> if (showAltTitle) stringResource(
                        StringResourceIds.alternative_title
                    ) else stringResource(
                        screenRoute.titleRes
                    )

                    else -> stringResource(screenRoute.titleRes)
                }
                Text(text = value, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
            },
            modifier = Modifier
                .padding(horizontal = 16.dp),
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent
            ),
            navigationIcon = {
                if (screenRoute.topBar == TopBarStyle.TopBarWithReturnArrow){
                    // The arrow has an empty content description and a tap handler that pops one
                    // entry from composeNavController.
                    Icon(
                        painter = painterResource(ChecklistLabels.ic_arrow_back),
                        contentDescription = "",
                        modifier = Modifier.clickable {
                            // If the controller has nothing to pop, popBackStack returns false and
                            // the current screen stays.
                            composeNavController.popBackStack()
                        }
                    )
                }

            },
        )
    }
}
