/*
 * Joins three string resources into one annotated string, with single spaces between them, and
 * shows it in the theme's labelLarge text style.
 */
package sensor.baseui.compose

import androidx.annotation.StringRes
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/**
 * A field label made of three string parts on one line, the second in bold.
 */
@Composable
fun Content(@StringRes text: Int, @StringRes secondText: Int, @StringRes thirdText: Int) {
    val first = stringResource(text)
    val second = stringResource(secondText)
    val third = stringResource(thirdText)
    Text(
        text = buildAnnotatedString {
            // The spaces sit outside the bold span, so parts "Enter", "your code" and "below" read
            // "Enter your code below" with only "your code" in bold; an empty part still leaves
            // its space.
            append("$first ")
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(second) }
            append(" $third")
        },
        style = MaterialTheme.typography.labelLarge,
    )
}
