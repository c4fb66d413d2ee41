/*
 * Renders the discount screen with Jetpack Compose. DiscountScreen collects the view model's
 * uiState, asks for a dashboard refresh once when it enters composition, and shows a loading
 * indicator until the state reports ready. Once ready, it layers three pieces in a
 * BoxWithConstraints: DiscountTopScore pinned to the top, the scrollable DiscountQuarters panel
 * filling the remaining height at the bottom, and DiscountTracker placed across the seam between
 * them. DiscountQuarters shows either an empty-state card or one DiscountQuarterCard per quarter,
 * and each card draws a ring gauge for the score next to its title and date range.
 */
package discount

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times

import org.koin.androidx.compose.koinViewModel

import discount.ui.DiscountChange
import discount.ui.DiscountQuarter
import discount.ui.DiscountTopState
import app.dashboard.DiscountTracker
import sensor.baseui.compose.LoadingIndicator
import app.theme.SeverityPalette
import designsystem.R as DesignR
import localization.R as StringsR

/**
 * Centred empty-state layout: a 55dp icon tinted with the outline colour sits above a message
 * limited to half the available width. A null contentDescription marks the icon as decorative.
 */
@Composable
internal fun DiscountNoQuartersCard(
    modifier: Modifier = Modifier,
    image: Int,
    noDiscountQuartersMessage: String
) {
    // The test tag lets UI tests find the empty state.
    Column(
        modifier = modifier.testTag("TAG_DISCOUNT_NO_QUARTERS")
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(image),
            contentDescription = null,
            modifier = Modifier.size(55.dp),
            tint = MaterialTheme.colorScheme.outline
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            modifier = Modifier.fillMaxWidth(0.5f),
            text = noDiscountQuartersMessage,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * One row per quarter. A 41dp ring gauge sits on the left, and the title with its date range sits
 * on the right, spaced 18dp apart.
 */
@Composable
internal fun DiscountQuarterCard(
    discountQuarter: DiscountQuarter
) {
    Row(modifier = Modifier.padding(horizontal = 18.dp).padding(vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(18.dp, Alignment.Start),
        verticalAlignment = Alignment.Top) {

        val textMeasurer = rememberTextMeasurer()
        // The arc colour depends on the score through SeverityPalette, while the full-circle track
        // always uses onSurfaceVariant.
        val progressColor = SeverityPalette.colorForScore(discountQuarter.score)
        val trackColor = MaterialTheme.colorScheme.onSurfaceVariant
        // a full circle (360 degrees) stands for a score of 100
        val sweepAngle = discountQuarter.score * 3.6F

        Box(modifier = Modifier.size(41.dp)) {
            val scoreText = discountQuarter.score.toString()
            val scoreStyle = MaterialTheme.typography.titleMedium.copy(textAlign = TextAlign.Center)
            // Drawing order sets the layering: the track circle goes down first, then the coloured
            // arc over it, then the score text on top.
            Canvas(modifier = Modifier.fillMaxSize()) {
                val canvasWidth = size.width
                val canvasHeight = size.height
                // The measured text size is used only to centre the score inside the canvas.
                val textLayoutResult = textMeasurer.measure(scoreText, scoreStyle)
                drawCircle(color = trackColor, style = Stroke(width = 3.dp.toPx()))
                // A start angle of 270 degrees is the 12 o'clock position, so a positive sweep
                // fills clockwise from the top.
                drawArc(
                    color = progressColor,
                    startAngle = 270f,
                    sweepAngle = sweepAngle,
                    useCenter = false,
                    style = Stroke(width = 3.dp.toPx())
                )
                // The top-left corner is the canvas centre minus half the text size. For example,
                // a 100x100px canvas with 30x20px text gives an offset of (35, 40).
                drawText(
                    textMeasurer = textMeasurer,
                    text = scoreText,
                    topLeft = Offset(
                        canvasWidth / 2 - textLayoutResult.size.width / 2,
                        canvasHeight / 2 - textLayoutResult.size.height / 2
                    ),
                    style = scoreStyle
                )
            }
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(1.dp, Alignment.Top),
            horizontalAlignment = Alignment.Start
        ) {
            // The change amount is appended straight after the title in the quarter's colour. The
            // color is forced with !!, so any quarter that has a changeAmount must also carry a
            // color, or composition throws.
            val title = if (discountQuarter.changeAmount != null) {
                buildAnnotatedString {
                    append(discountQuarter.title)
                    withStyle(SpanStyle(color = discountQuarter.color!!)) {
                        append(discountQuarter.changeAmount)
                    }
                }
            } else {
                buildAnnotatedString {
                    append(discountQuarter.title)
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.bodyLarge
                )

                // The same rule applies here: a quarter with an icon needs a non-null color for
                // the tint.
                if (discountQuarter.icon != null) {
                    Icon(
                        painter = painterResource(discountQuarter.icon),
                        contentDescription = "",
                        tint = discountQuarter.color!!
                    )
                }
            }

            Text(
                text = discountQuarter.dateRange,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Scrollable list of quarter rows with a header, or the empty-state card.
 */
@Composable
internal fun DiscountQuarters(
    modifier: Modifier = Modifier,
    quarters: List<DiscountQuarter>?
) {
    Column(
        modifier = modifier.verticalScroll(rememberScrollState())
    ) {
        // Only null selects the empty state. An empty but non-null list still shows the title,
        // with no rows under it.
        if (quarters == null) {
            DiscountNoQuartersCard(
                modifier = Modifier
                    .padding(top = 50.dp),
                image = DesignR.drawable.no_data,
                noDiscountQuartersMessage = stringResource(id = StringsR.string.no_discount_quarters)
            )
        } else {
            Text(
                text = stringResource(StringsR.string.discount_quarters_title),
                modifier = Modifier.padding(horizontal = 18.dp),
                style = MaterialTheme.typography.bodyLarge
            )

            // reversed() returns a new list, so the last element of quarters is shown first. The
            // index is ignored.
            quarters.reversed().forEachIndexed { _, quarter ->

                DiscountQuarterCard(
                    discountQuarter = quarter
                )

                // A divider follows every card, including the last one.
                HorizontalDivider()
            }
        }
    }
}

/**
 * Screen entry point. By default the view model comes from Koin, and the topAppBar slot is
 * composed only once the state is ready.
 */
@Composable
fun DiscountScreen(
    modifier: Modifier = Modifier,
    discountInfoClicked: () -> Unit,
    viewModel: DiscountViewModel = koinViewModel<DiscountViewModel>(),
    topAppBar: @Composable () -> Unit
) {
    // collectAsState recomposes the screen each time uiState emits.
    val discountScreenState by viewModel.uiState.collectAsState()

    // boxHeight is the fixed height of the top score area. boxPadding is used as the tracker's
    // minimum height and as the base for the overlap offsets below.
    val boxHeight = 205.dp
    val boxPadding = 90.dp

    // With Unit as the key, the effect runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.onEvent(DiscountEvent.RefreshDashboardData)
    }

        // In the ready branch, discountTop and discountDataState are forced with !!, so a ready
        // state must hold both as non-null values.
        if (discountScreenState.isReady) {

            topAppBar()
            // maxHeight is the height left after the 30dp top padding, and both the panel and the
            // tracker are sized from it.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 30.dp)
            ) {

                // calculate box padding and container min height
                val maxHeight = maxHeight

                DiscountTopScore(
                    modifier = Modifier
                        .height(boxHeight)
                        .fillMaxWidth()
                        .align(Alignment.TopCenter),
                    discountTopState = discountScreenState.discountTop!!
                )

                // The panel fills maxHeight minus 205dp at the bottom. Its top padding of
                // 2*90/3+16 = 76dp pushes the list down, clear of the tracker that overlaps the
                // panel's top edge.
                DiscountQuarters(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(maxHeight - boxHeight)
                        .align(Alignment.BottomCenter)
                        .background(color = MaterialTheme.colorScheme.surfaceContainer)
                        .padding(top = 2 * boxPadding / 3 + 16.dp),
                    quarters = discountScreenState.discountQuarters
                )

                // The panel's top edge sits maxHeight-205dp above the bottom, and this bottom
                // padding is 60dp less than that, so the tracker's bottom edge lands 60dp below
                // the panel's top edge. For example, with maxHeight 700dp the padding is 435dp.
                DiscountTracker(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .heightIn(min = boxPadding)
                        .padding(bottom = (maxHeight - boxHeight) - (2 * boxPadding) / 3)
                        .fillMaxWidth(0.9f),
                    discountState = discountScreenState.discountDataState!!,
                    onInfoClick = discountInfoClicked
                )
            }
        } else {
            LoadingIndicator(
                modifier = Modifier
                    .width(64.dp)
                    .testTag("TAG_LOADING_INDICATOR")
            )
        }
    }

/**
 * Shows the total change with its currency symbol and an optional information line, both coloured
 * by discountStatus, above two cards for the largest increase and the largest decrease.
 */
@Composable
internal fun DiscountTopScore(
    modifier: Modifier = Modifier,
    discountTopState: DiscountTopState
) {

    // Both values are TextStyles. The status colour, when one applies, is copied into them below.
    var titleModifier = MaterialTheme.typography.displayLarge
    var valueModifier = MaterialTheme.typography.bodyLarge

    // Increase uses the increase colour and Decrease the decrease colour. Any other state keeps the theme's default
    // colours.
    if (discountTopState.discountStatus == DiscountChange.Increase) {
        titleModifier = titleModifier.copy(color = discountTopState.maximumIncreaseColour)
        valueModifier = valueModifier.copy(color = discountTopState.maximumIncreaseColour)
    } else if (discountTopState.discountStatus == DiscountChange.Decrease) {
        titleModifier = titleModifier.copy(color = discountTopState.maximumDecreaseColour)
        valueModifier = valueModifier.copy(color = discountTopState.maximumDecreaseColour)
    }

    // The two span styles differ only in font size: the currency symbol is drawn at 38sp, while
    // the amount keeps the displayLarge size, and both use the status colour.
    val scoreSpanStyle = SpanStyle(
        color = titleModifier.color,
        fontSize = titleModifier.fontSize,
        fontWeight = titleModifier.fontWeight
    )
    val largeScoreSpanStyle = SpanStyle(
        color = titleModifier.color,
        fontSize = 38.sp,
        fontWeight = titleModifier.fontWeight
    )
    val scoreText = buildAnnotatedString {
        withStyle(largeScoreSpanStyle) {
            append(discountTopState.totalChangeCurrencySymbol)
        }
        withStyle(scoreSpanStyle) {
            append(discountTopState.totalChange)
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(15.dp))

        // When hideChange is set, a 30dp spacer takes the amount's place. The information title
        // then gets 20dp of top padding and a 25dp spacer after it, instead of 0dp and 5dp.
        if (!discountTopState.hideChange)
            Text(text = scoreText)
        else
            Spacer(modifier = Modifier.height(30.dp))

        // An empty information title skips both the text and the spacer that follows it.
        if (discountTopState.totalChangeInformationTitle.isNotEmpty()) {
            Text(text = discountTopState.totalChangeInformationTitle,
                modifier = Modifier
                    .fillMaxWidth(0.7f)
                    .padding(
                        top = if (!discountTopState.hideChange) 0.dp else 20.dp
                    ),
                textAlign = TextAlign.Center,
                style = valueModifier
            )
            Spacer(modifier = Modifier.height(if (!discountTopState.hideChange) 5.dp else 25.dp))
        }

        // increase decrease cards
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(top = 15.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // On the increase card, the border, content colour and text all use
            // maximumIncreaseColour over an inversePrimary background. FontWeight(590) falls
            // between Medium (500) and SemiBold (600).
            Card(
                modifier = Modifier
                    .testTag("TAG_DISCOUNT_INCREASE_CARD")
                    .padding(bottom = 8.dp),
                shape = RoundedCornerShape(4.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.inversePrimary,
                    contentColor = discountTopState.maximumIncreaseColour
                ),
                border = BorderStroke(1.dp, discountTopState.maximumIncreaseColour)
            ) {
                Text(
                    text = discountTopState.maximumIncreaseText,
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .padding(vertical = 4.dp),
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = discountTopState.maximumIncreaseColour,
                        fontWeight = FontWeight(590)
                    )
                )
            }
            // The decrease card mirrors the increase card, using maximumDecreaseColour on
            // surfaceContainerLowest. SpaceBetween pushes the two cards to opposite edges of the
            // row.
            Card(
                modifier = Modifier
                    .testTag("TAG_DISCOUNT_DECREASE_CARD")
                    .padding(bottom = 8.dp),
                shape = RoundedCornerShape(4.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surfaceContainerLowest,
                    contentColor = discountTopState.maximumDecreaseColour
                ),
                border = BorderStroke(1.dp, discountTopState.maximumDecreaseColour)
            ) {
                Text(
                    text = discountTopState.maximumDecreaseText,
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .padding(vertical = 4.dp),
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = discountTopState.maximumDecreaseColour,
                        fontWeight = FontWeight(590)
                    )
                )
            }
        }
    }
}
