/*
 * Lays out a discount explanation section. DiscountInfo stacks an intro text above two
 * DiscountExplanationRow entries. Each row shows an icon with a number drawn over it, next to a
 * title and subtitle read from string resources. DiscountInfo supplies every resource id and
 * amount, so the rows hold no state and only render what they receive.
 */
package sensor.baseui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import resources.ChecklistLabels
import app.resources3.StringResourceIds

@Composable
fun DiscountExplanationRow(iconRes: Int, titleRes: Int, subtitleRes: Int, amount: Int) {
    // The icon box sits on the left and the text column on the right. Because the box has a fixed
    // width, the text always starts at the same offset: 60.dp plus the 8.dp start padding gives
    // 68.dp.
    Row {
        // The amount is drawn on top of the icon
        Box(modifier = Modifier.width(60.dp)) {
            Image(painter = painterResource(iconRes), contentDescription = "")
            // The text is centered within the box, so the number sits over the middle of the icon
            // whatever its length. For example, an amount of 87 renders as "87".
            Text(text = amount.toString(), modifier = Modifier.align(Alignment.Center), style = MaterialTheme.typography.titleMedium)
        }
        Column(modifier = Modifier.padding(start = 8.dp)) {
            Text(text = stringResource(titleRes), style = MaterialTheme.typography.bodyLarge)
            Spacer(modifier = Modifier.height(4.dp))
            Text(text = stringResource(subtitleRes), style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
fun DiscountInfo() {
    // spacedBy puts 32.dp only between children: one gap between the intro and the first row, and
    // one between the rows. Nothing is added above the first child or below the last.
    Column(
        modifier = Modifier.padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(32.dp, Alignment.Top)
    ) {
        Text(text = stringResource(StringResourceIds.discountInfoTitle), textAlign = TextAlign.Start, style = MaterialTheme.typography.bodyMedium)
        DiscountExplanationRow(ChecklistLabels.firstDiscountIcon, StringResourceIds.firstDiscountTitle, StringResourceIds.firstDiscountDescription, 87)
        DiscountExplanationRow(ChecklistLabels.secondDiscountIcon, StringResourceIds.secondDiscountTitle, StringResourceIds.secondDiscountDescription, 27)
    }
}
