/*
 * Shows a legend that pairs each theme color with a localized title and description. DashboardInfo
 * stacks six rows in a centered column. Each row draws a shadowed, outlined circle in its color
 * through DrawScoreIcon, then the two texts through ShowExplanation. Colors come from theme values
 * and text from string resources, and no state is kept between compositions.
 */
package sensor.baseui.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import resources.R
import theme.cardColor
import theme.chipColor
import theme.dialogColor
import theme.inputColor
import theme.menuColor
import theme.onSurfaceColor

@Composable
fun DashboardInfo() {
    // Rows sit 32dp apart, and the whole group is centered vertically when the column is given
    // extra height.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(32.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The order of these calls sets the top-to-bottom order of the legend.
        IconColorExplanationRow(
            color = cardColor,
            category = stringResource(R.string.general_cards_title),
            description = stringResource(R.string.general_cards_description),
        )
        IconColorExplanationRow(
            color = chipColor,
            category = stringResource(R.string.general_chips_title),
            description = stringResource(R.string.general_chips_description),
        )
        IconColorExplanationRow(
            color = inputColor,
            category = stringResource(R.string.general_inputs_title),
            description = stringResource(R.string.general_inputs_description),
        )
        IconColorExplanationRow(
            color = dialogColor,
            category = stringResource(R.string.general_dialog_title),
            description = stringResource(R.string.general_dialog_description),
        )
        IconColorExplanationRow(
            color = menuColor,
            category = stringResource(R.string.general_menu_title),
            description = stringResource(R.string.general_menu_description),
        )
        IconColorExplanationRow(
            color = onSurfaceColor,
            category = stringResource(R.string.general_text_title),
            description = stringResource(R.string.general_text_description),
        )
    }
}

@Composable
fun DrawScoreIcon(color: Color) {
    // The ring takes the theme's primary color, so it follows the color scheme while the fill
    // comes from the caller.
    val outlineColor = MaterialTheme.colorScheme.primary
    // After padding the drawing area is 27dp square, but both radii below are given in pixels, and
    // both circles are centered on that area by default.
    Canvas(
        Modifier
            .shadow(
                elevation = 6.dp,
                ambientColor = Color(0x0D000000),
                spotColor = Color(0x0D000000),
            )
            .padding(1.dp)
            .padding(top = 4.dp)
            .width(27.dp)
            .height(27.dp),
    ) {
        // Outline ring drawn slightly larger than the filled circle
        drawCircle(
            color = outlineColor,
            radius = 29f,
            style = Stroke(width = 3f),
        )
        // The stroke is centered on radius 29 with width 3, so it covers 27.5 to 30.5 px and sits
        // just outside this 27 px fill.
        drawCircle(
            color = color,
            radius = 27f,
        )
    }
}

@Composable
fun IconColorExplanationRow(
    modifier: Modifier = Modifier,
    color: Color,
    category: String,
    description: String,
) {
    // SpaceBetween puts the icon at the start and the text after it, and Top alignment keeps the
    // icon level with the title when the description wraps.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // The icon has a fixed size, and the explanation column is measured after it.
        DrawScoreIcon(color)
        ShowExplanation(
            category = category,
            description = description,
        )
    }
}

@Composable
fun ShowExplanation(
    category: String,
    description: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp),
    ) {
        // The title uses bodyLarge and the description bodyMedium, and copy() with no arguments
        // returns an equal style.
        Text(
            modifier =
                Modifier.semantics {
                    // Screen readers announce the title through this description, which is the
                    // same text that is shown.
                    contentDescription = category
                },
            text = category,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyLarge.copy(),
        )
        Text(
            text = description,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyMedium.copy(),
        )
    }
}
