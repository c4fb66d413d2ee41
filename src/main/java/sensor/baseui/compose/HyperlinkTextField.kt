/*
 * Renders one line of text styled as a link in the theme's secondary color, and calls
 * onHyperlinkClick when it is tapped.
 */
package sensor.baseui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

@Composable
fun HyperlinkTextField(modifier: Modifier = Modifier, onHyperlinkClick: () -> Unit, hyperlinkText: String, underlined: Boolean = true) {
    // Padding comes before clickable in the chain, so the 8.dp top gap lies outside the tap area.
    // underlined only switches the text decoration between underline and none.
    Text(text = hyperlinkText,
        modifier = modifier
            .padding(top = 8.dp)
            .clickable { onHyperlinkClick() },
        style = MaterialTheme.typography.labelLarge.copy(
            color = MaterialTheme.colorScheme.secondary,
            textDecoration = if (underlined) TextDecoration.Underline else TextDecoration.None,
            textAlign = TextAlign.Center))
}
