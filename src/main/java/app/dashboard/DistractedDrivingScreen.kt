/*
 * Builds a distracted-driving summary screen in Jetpack Compose from the minute counts and date
 * range held by the view model passed in. The top-level screen records a screen view once, then
 * lays out a warning banner, a period line, a calls card, a phone-use card and an info block with
 * a link at the bottom. Each card turns its minute counts into booleans, true for more than zero
 * minutes. Those booleans choose the colour of the icon's circle and the title and body strings
 * given to the shared two-line text helper.
 */
package app.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import app.theme.ColorPalette
import app.theme.paletteColor

import java.util.Locale

/**
 * Composable function to show icons and message to remind driver about best
 * practises not use phone when driving
 * @param[distractedDrivingViewModel] DistractedDrivingViewModel
 */
@Composable
fun DistractedDrivingScreen(
    distractedDrivingViewModel: HeatmapArgsViewModel
) {
    // Keyed on Unit, so the screen view is tracked once when this composable enters composition
    // and not on each recomposition. It runs again only if the screen leaves composition and comes
    // back.
    LaunchedEffect(Unit) {
        distractedDrivingViewModel.trackScreenView()
    }
    // The background is applied before the insets padding, so it also fills the area under the
    // system bars while the content stays clear of them.
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .windowInsetsPadding(WindowInsets.systemBars)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        reassuranceRow()
        // This inner column is 90% of the available width and is centred by the outer column,
        // leaving a margin on each side of the period, cards and info block.
        Column(
            modifier = Modifier.fillMaxWidth(0.9f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            messageSetPeriodRow(
                dateFrom = distractedDrivingViewModel.dateFrom,
                dateTo = distractedDrivingViewModel.dateTo
            )
            // called_phone_icon
            calling(
                handsfreeMinutes = distractedDrivingViewModel.handsfreeMinutes,
                nonHandsfreeMinutes = distractedDrivingViewModel.nonHandsfreeMinutes
            )
            Spacer(modifier = Modifier.height(16.dp))
            usingPhone(
                typingMinutes = distractedDrivingViewModel.typingMinutes
            )
            // A weighted spacer takes the vertical space left after the other children, pushing
            // the info column below it toward the bottom.
            Spacer(modifier = Modifier.weight(1f))
            smartPhoneInfoColumn()
        }
    }
}

/**
 * Shows the period as one centred line. The two dates are joined exactly as given, with no parsing
 * or reformatting.
 */
@Composable
private fun messageSetPeriodRow(
    dateFrom: String,
    dateTo: String
) {
    // Builds "dateFrom - dateTo" in that order, lowercased with the device locale. For example,
    // dateFrom "Mar 1" and dateTo "Mar 5" give "mar 1 - mar 5".
    val str = StringBuilder().append(dateFrom).append(" - ").append(dateTo).toString().lowercase(Locale.getDefault())
    // The two padding calls add up: 8dp on every side, then 8dp more at top and bottom. That gives
    // 16dp above and below the text and 8dp at the sides.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .padding(top = 8.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Absolute.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = str,
            modifier = Modifier.semantics { contentDescription = "period" },
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

/**
 * Builds the calls card: a coloured phone icon beside a title and body chosen from the two minute
 * counts.
 */
@Composable
private fun calling(
    handsfreeMinutes: Long,
    nonHandsfreeMinutes: Long
) {
    // phoneDialledLastTrip is true for any positive handsfreeMinutes and phoneDialledThisTrip for
    // any positive nonHandsfreeMinutes. A zero or negative count gives false. For example,
    // handsfreeMinutes 3 and nonHandsfreeMinutes 0 give last-trip true and this-trip false.
    val phoneDialledLastTrip = (handsfreeMinutes > 0L)
    val phoneDialledThisTrip = (nonHandsfreeMinutes > 0L)
    // The same 8dp serves as both the card's corner radius and the row's inner padding.
    val cornerRadius = 8.dp
    Card(
        shape = RoundedCornerShape(cornerRadius),
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        content = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(cornerRadius),
                horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon reads only phoneDialledThisTrip. A card where only handsfreeMinutes is
                // positive therefore keeps the tint-coloured circle.
                callingIcon(
                    phoneDialledThisTrip = phoneDialledThisTrip
                )
                callingText(
                    phoneDialledThisTrip = phoneDialledThisTrip,
                    phoneDialledLastTrip = phoneDialledLastTrip
                )

            }  // end row
        }  // end card content
    )
}

/**
 * Checks phoneDialledThisTrip first, then phoneDialledLastTrip. The title is call_send_text when
 * either flag is true and call_send_text_t when both are false. The body is text_quiet,
 * phone_called_warned or no_phone_calls, in that order of precedence. For example, both flags true
 * give text_quiet, because the this-trip branch wins.
 */
@Composable
private fun callingText(
    phoneDialledThisTrip: Boolean,
    phoneDialledLastTrip: Boolean
) {
    smartText(
        title = if (phoneDialledThisTrip) stringResource(R.string.call_send_text)
        else if (phoneDialledLastTrip) stringResource(R.string.call_send_text)
        else stringResource(R.string.call_send_text_t),
        titleTag = "Called_Title",
        body = if (phoneDialledThisTrip) stringResource(R.string.text_quiet)
        else if (phoneDialledLastTrip) stringResource(R.string.phone_called_warned)
        else stringResource(R.string.no_phone_calls),
        bodyTag = "Called_Body"
    )
}

/**
 * Same card layout as the calls card, driven by one flag that is true when typingMinutes is above
 * zero.
 */
@Composable
private fun usingPhone(
    typingMinutes: Long
) {
    val phoneUsedThisTrip = typingMinutes > 0L
    val cornerRadius = 8.dp
    Card(
        shape = RoundedCornerShape(cornerRadius),
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        content = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(cornerRadius),
                horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                phoneUseIcon(
                    phoneUsedThisTrip
                )
                usingPhoneText(
                    phoneUsedThisTrip
                )
            }  // end row
        }  // end card content
    )
}


/**
 * phoneDialling receives the typing flag from usingPhone. True selects using_phone and
 * done_enough_phoneuse; false selects using_phone_t and no_phone_use.
 */
@Composable
private fun usingPhoneText(
    phoneDialling: Boolean
) {
    smartText(
        title = if (phoneDialling) stringResource(R.string.using_phone)
        else stringResource(R.string.using_phone_t),
        titleTag = "Not_Dialled_Phone_Label",
        body = if (phoneDialling)
            stringResource(R.string.done_enough_phoneuse)
        else
            stringResource(R.string.no_phone_use),
        bodyTag = "Not_Dialled_Phone_Body"
    )
}

/**
 * Draws the call icon in white over a filled circle. The circle uses the theme primary colour when
 * phoneDialledThisTrip is true, otherwise the palette tint colour.
 */
@Composable
private fun callingIcon(
    phoneDialledThisTrip: Boolean
) {
    val backgroundCircleColor = if (phoneDialledThisTrip)
        MaterialTheme.colorScheme.primary
    else
        paletteColor(ColorPalette.getTintColor())
    val painter = painterResource(id = R.drawable.phone_in_talk_24px)
    Icon(
        painter = painter,
        contentDescription = "phonecall",
        modifier = Modifier
            .size(40.dp)
            .drawBehind {
                // drawBehind paints before the icon content, so the white glyph sits on top.
                // drawCircle given only a colour uses the default centre and a radius of half the
                // smaller side, so the 40dp icon gets a 40dp circle.
                drawCircle(backgroundCircleColor
                )
            },
        tint = Color.White
    )
}

/**
 * Works like callingIcon but with a different drawable and content description; the circle colour
 * follows phoneDialling.
 */
@Composable
private fun phoneUseIcon(
    phoneDialling: Boolean
) {
    val backgroundCircleColor = if (phoneDialling) MaterialTheme.colorScheme.primary
                                else paletteColor(ColorPalette.getTintColor())
    val painter = painterResource(id = R.drawable.phone_android_24px)
    Icon(
        painter = painter,
        contentDescription = "phoneuse",
        modifier = Modifier
            .size(40.dp)
            .drawBehind {
                drawCircle(backgroundCircleColor
                )
            },
        tint = Color.White
    )
}

@Composable
private fun reassuranceRow() {
    // Banner with a warning icon, a 16dp gap and one styled sentence, all on the surface colour.
    Row(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .padding(8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // icon
        val smartPhoneIcon = painterResource(id = R.drawable.warning_24px)
        Icon(
            painter = smartPhoneIcon,
            contentDescription = "pay attention",
            tint = MaterialTheme.colorScheme.onSurface
        )
        Spacer(Modifier.width(16.dp))

        // message
        val text1 = "${stringResource(R.string.im)} "
        val text2 = stringResource(R.string.a_bit_smart)
        val text3 = " ${stringResource(R.string.and_can_help)}"
        // The three resource strings become one annotated text in which only the middle part is
        // bold. The spaces added to text1 and text3 keep the bold words apart from their
        // neighbours: parts "A", "B" and "C" render as "A B C" with B bold.
        val combinedText = buildAnnotatedString {
            append(text1)
            withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                append(text2)
            }
            append(text3)
        }

        Text(
            text = combinedText,
            modifier = Modifier.semantics { contentDescription = "Help" },
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurface
            )
        )
    }
}

@Composable
private fun smartPhoneInfoColumn() {
    // The URI handler and the URL are read here, during composition. Composition locals and string
    // resources can't be read inside the click lambda, which is not a composable scope.
    val uriHandler = LocalUriHandler.current
    val infoUrl = stringResource(R.string.smart_phone_info_url)
    Column(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Annotated string for smart phone icon info
        val annotatedSmartPhone = buildAnnotatedString {
            withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                append(stringResource(R.string.i_understand))
            }
            append(" ")
            append(stringResource(R.string.smart_phone_icon_info))
        }

        Text(
            text = annotatedSmartPhone,
            modifier = Modifier.semantics { contentDescription = "Help" },
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurface
            )
        )

        val annotatedSmartPhoneLabel = stringResource(R.string.ack)

        // The whole row, label and icon together, is the click target, so tapping either one opens
        // the info page.
        Row(
            modifier = Modifier.clickable {
                // open the information page for the smart phone icon
                uriHandler.openUri(infoUrl)
            },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        )  {
            Text(
                text = annotatedSmartPhoneLabel,
                modifier = Modifier.semantics { contentDescription = "Help" },
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.secondary,
                    textDecoration = TextDecoration.Underline,
                    textAlign = TextAlign.Center
                )
            )
            val painter = painterResource(id = R.drawable.open_link_24px)
            // A null description marks the icon as decorative for accessibility; the label text
            // beside it carries the meaning.
            Icon(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .padding(PaddingValues(start = 4.dp, top = 2.dp))
                    .width(16.dp)
                    .height(16.dp),
                tint = MaterialTheme.colorScheme.secondary
            )
        }
    }
}

/**
 * Shared two-line block for both cards: the title in bodyLarge above the body in bodyMedium. Each
 * text is given its tag as a semantics content description, so either node can be found by that
 * tag.
 */
@Composable
private fun smartText(title: String, titleTag: String, body: String, bodyTag: String) {
    Column {
        Text(
            text = title,
            modifier = Modifier.semantics { contentDescription = titleTag },
            style = MaterialTheme.typography.bodyLarge
        )
        Text(
            text = body,
            modifier = Modifier.semantics { contentDescription = bodyTag },
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
