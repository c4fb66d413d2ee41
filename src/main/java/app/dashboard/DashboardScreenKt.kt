/*
 * Builds the dashboard screen in Jetpack Compose. DashboardScreenMain collects the view model's UI
 * state, discount data and log-upload result, then picks a body: a loading indicator, a beacon
 * registration card, a waiting-for-feedback animation, or the full dashboard. The full dashboard
 * stacks a half-circle score gauge, a scrolling list of per-cycle feedback messages with sticky
 * headers, and a floating discount card. All three sit in one BoxWithConstraints, whose measured
 * height sizes the list and places the card. User actions leave this code only through callbacks
 * and view model events: Reset when the gauge starts, ScrollMessageSet when a new set's header
 * reaches the top, and the heatmap and distracted-driving lambdas. A separate policy picker lists
 * policy cards and reports the chosen one before closing itself.
 */
package app.dashboard

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Animatable
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.beacon.BeaconTop
import app.beacon.data.DeviceTopStateFactory
import app.state.DashboardState
import app.state.DiscountDataState
import app.state.EvsaLiaState
import app.theme.BlackMessageColor
import app.theme.DiscountMarkerColor
import app.theme.PolicyArrowColor
import app.theme.ScoreStartColor
import sensor.baseui.compose.SimpleInformationScreen
import sensor.baseui.compose.LoadingIndicator
import app.device.DateUtils
import brand.CategoryMapper
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.quaravik.sensor.basedata.model.PolicyCycleState
import java.util.Locale
import kotlin.math.floor

// whole minutes in a number of seconds, zero for non-positive input
private fun Long.toWholeMinutes(): Long {
    // Non-positive input returns early, so a zero or negative duration never becomes negative
    // minutes.
    if (this <= 0L) {
        return 0L
    }
    // Divides as a double and floors, dropping any partial minute: 125 seconds is 2.083 and gives
    // 2, and 59 seconds gives 0.
    return floor(this / 60.0).toLong()
}

/**
 * Checks run in a fixed order. Nothing but the loading indicator shows until isLoaded is true.
 * After that, needsBeaconRegistration wins over any feedback content, and only then does
 * cycleItems decide between the full dashboard and the waiting screen. Each collectAsState below
 * recomposes this function whenever its flow emits.
 */
@Composable
fun DashboardScreenMain(
    navController: NavController,
    dashboardViewModel: DashboardViewModel,
    topAppBar: @Composable () -> Unit,
    displayDashboardInfo: () -> Unit,
    toHeatmap: (FeedbackMessage, String, String) -> Unit,
    toDistractedDriving: (String, String, Long, Long, Long) -> Unit,
    navigateToDeviceScreen: () -> Unit
) {
    val dashboardUiState by dashboardViewModel.uiStateFlow.collectAsState()

    // Collected whatever body is shown, but only the DiscountTracker branch reads it.
    val discountInfo by dashboardViewModel.discountInfoFlow.collectAsState()

    // The composition and its progress are created here, outside the waiting branch, and handed to
    // the LottieAnimation in the custom icon; by default animateLottieCompositionAsState plays the
    // animation once.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.waiting_for_feedback))
    val progress by animateLottieCompositionAsState(composition)

    val sendLogsResult by dashboardViewModel.sendLogResultFlow.collectAsState()

    val context = LocalContext.current

    // Keyed on Unit, so trackScreen runs once when this screen enters composition and not on each
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        dashboardViewModel.trackScreen()
    }

    // negative results are local failure codes, others are HTTP status codes
    LaunchedEffect(sendLogsResult) {
        // The effect restarts whenever sendLogsResult changes. Any 2xx code reports success, and
        // any 4xx code shows the code itself; for example, 404 gives "Logs Failed to Upload
        // [404]".
        if (sendLogsResult in 200 until 300) {
            showToast(context, dashboardViewModel, "Logs Uploaded")
        } else if (sendLogsResult in 400 until 500) {
            showToast(context, dashboardViewModel, "Logs Failed to Upload [$sendLogsResult]")
        } else {
            // Only -3, -2 and -1 map to messages. Any other value, 5xx codes included, shows no
            // toast and, because showToast is never reached, is not cleared either.
            when (sendLogsResult) {
                -3 -> showToast(context, dashboardViewModel, "Not Logged In.")
                -2 -> showToast(context, dashboardViewModel, "No Logs to Upload.")
                -1 -> showToast(context, dashboardViewModel, "Unable to Upload Logs, Something went wrong.")
            }
        }
    }

    // Vertical centering matters for the loading indicator; the other bodies fill the remaining
    // size themselves.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The top bar comes before every branch, so it stays on screen while loading and during
        // beacon registration too.
        topAppBar()
        val scoreInfoHeight = 230.dp
        val discountTrackerHeight = 90.dp
        if (!dashboardUiState.isLoaded) {
            LoadingIndicator(Modifier.width(64.dp).testTag("TAG_LOADING_INDICATOR"), true)
        } else {
            if (!dashboardUiState.needsBeaconRegistration) {
                Spacer(
                    Modifier
                        .height(15.dp)
                        .padding(top = 15.dp)
                        .fillMaxSize()
                )
                // An empty cycleItems list shows the waiting screen instead. DashboardBottom below
                // depends on this check, because it force-unwraps the list it is given.
                if (dashboardUiState.cycleItems.isNotEmpty()) {
                    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                        // maxHeight is the height left after the top bar and spacer, and it sets
                        // both the list height and the tracker position. Example with 700dp: the
                        // list content gets 700 - 115 - 45 - 40 = 500dp under its 95dp top
                        // padding. The tracker's bottom padding is 700 - 115 - 90 - 40 = 455dp,
                        // which puts its lower edge 245dp from the top.
                        val availableHeight = maxHeight
                        // The gauge is pinned to the top and shifted 20dp up. Its onPolicyLoaded
                        // callback sends DashboardEvent.Reset when the gauge starts its animation.
                        DashboardScoreInfo(
                            modifier = Modifier
                                .height(scoreInfoHeight)
                                .align(Alignment.TopCenter)
                                .offset(0.dp, -20.dp),
                            scoreFraction = dashboardUiState.score.toFloat(),
                            dashboardState = dashboardUiState,
                            onPolicyLoaded = { dashboardViewModel.onEvent(DashboardEvent.Reset) }
                        )
                        DashboardBottom(
                            modifier = Modifier
                                .padding(top = discountTrackerHeight / 2 + 50.dp)
                                .height(availableHeight - scoreInfoHeight / 2 - discountTrackerHeight / 2 - 40.dp)
                                .align(Alignment.BottomCenter),
                            cyclesToShow = dashboardUiState.cycleItems,
                            toHeatmap = toHeatmap,
                            toDistractedDriving = toDistractedDriving,
                            onScrolledToNewMessageSet = { dashboardViewModel.onEvent(DashboardEvent.ScrollMessageSet(it)) },
                            navigationController = navController
                        )
                        // Declared after DashboardBottom, so the Box draws it on top of the list
                        // where the two overlap.
                        DiscountTracker(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .padding(bottom = availableHeight - scoreInfoHeight / 2 - discountTrackerHeight - 40.dp)
                                .fillMaxWidth(0.9f)
                                .heightIn(min = discountTrackerHeight),
                            discountState = discountInfo,
                            onInfoClick = displayDashboardInfo
                        )
                    }
                } else {
                    // Shows the Lottie animation as the custom icon; the iconWidth and iconHeight
                    // here match the 220 by 90dp size the animation is given.
                    SimpleInformationScreen(
                        modifier = Modifier
                            .testTag("TAG_WAITING_FOR_FEEDBACK")
                            .padding(top = 0.dp),
                        iconRes = R.drawable.ic_feedback_pending,
                        customIcon = {
                            LottieAnimation(
                                composition,
                                progress,
                                modifier = Modifier
                                    .padding(top = 68.dp)
                                    .height(90.dp)
                                    .width(220.dp),
                                alignment = Alignment.Center
                            )
                        },
                        iconWidth = 220.dp,
                        iconHeight = 90.dp,
                        title = stringResource(R.string.waiting_for_feedback_title),
                        subtitle = stringResource(R.string.waiting_for_feedback_message)
                    )
                }
            } else {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // DeviceTopStateFactory().create() is called on each composition of this
                    // branch, and the trailing lambda opens the device screen.
                    BeaconTop(
                        Modifier
                            .fillMaxWidth(0.8f)
                            .padding(top = 30.dp),
                        DeviceTopStateFactory().create()
                    ) { navigateToDeviceScreen() }
                }
            }
        }
    }
}

/**
 * Draws a half-circle gauge with 0 and 100 labels at its ends and two lines of text inside it. The
 * arc length and color come from two Animatables: they start at 0 and ScoreStartColor, and animate
 * toward the score and its partner color once the state is loaded.
 */
@Composable
fun DashboardScoreInfo(modifier: Modifier = Modifier, scoreFraction: Float, dashboardState: DashboardState, onPolicyLoaded: () -> Unit) {

    // Holds the displayed score on the 0 to 100 scale the gauge uses; remember keeps the value and
    // any running animation across recompositions.
    val animScoreCircle = remember { Animatable(0f) }
    // Color of the progress arc. It changes only through the snap and animate calls in the effects
    // below.
    val scoreColor = remember { Animatable(ScoreStartColor) }

    val textMeasurer = rememberTextMeasurer()
    val labelStyle = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.primary)
    val captionStyle = MaterialTheme.typography.titleSmall.copy(color = MaterialTheme.colorScheme.primary)
    // MultipleMessageSetsInCurrentReviewPeriod and BlackMessage show a number as the main text, so
    // they get the large displayMedium in primary color. Every other state shows scoreDescription
    // as centered titleMedium.
    val scoreStyle = if (dashboardState.policyCycleState != PolicyCycleState.MultipleMessageSetsInCurrentReviewPeriod &&
        dashboardState.policyCycleState != PolicyCycleState.BlackMessage
    ) {
        MaterialTheme.typography.titleMedium.copy(textAlign = TextAlign.Center)
    } else {
        MaterialTheme.typography.displayMedium.copy(color = MaterialTheme.colorScheme.primary)
    }
    // Measured so the draw code can place "0" with its right edge near the arc's left end, and
    // right-align "100" against the canvas edge.
    val zeroLabel = textMeasurer.measure("0", labelStyle)
    val hundredLabel = textMeasurer.measure("100", labelStyle)
    // Null when partnerColors is absent. In that case the color animation below is skipped, and
    // the arc keeps whatever color it has. The score is truncated first, so 72.9 asks for the
    // color of 72.
    val targetColor = dashboardState.partnerColors?.colorForScore(scoreFraction.toInt())
    val trackColor = MaterialTheme.colorScheme.outline

    // The effect key is a constant, so the snap runs when this branch enters composition after
    // resetScoreAnimation turns true; staying true across recompositions does not repeat it. It
    // returns the arc to zero in the track color.
    if (dashboardState.resetScoreAnimation) {
        LaunchedEffect(true) {
            animScoreCircle.snapTo(0f)
            scoreColor.snapTo(trackColor)
        }
    }

    // Runs when isLoaded changes. It calls onPolicyLoaded first and then animates. Because
    // animateTo suspends until it finishes, the color change starts only after the arc has reached
    // the score.
    LaunchedEffect(key1 = dashboardState.isLoaded) {
        if (dashboardState.isLoaded) {
            onPolicyLoaded()
            animScoreCircle.animateTo(scoreFraction)
            targetColor?.let { scoreColor.animateTo(it) }
        }
    }

    // a score of 100 sweeps the full 180 degree gauge
    val sweepAngle = animScoreCircle.value * 1.8
    // The gauge takes 65% of the width and the height the caller sets, and the text column is
    // layered over the canvas inside this Box.
    Box(modifier = modifier.fillMaxWidth(0.65f)) {
        // The canvas is redrawn on every frame of the animations because it reads both Animatable
        // values.
        Canvas(modifier = Modifier.fillMaxSize()) {
            val canvasHeight = size.height
            val canvasWidth = size.width
            val trackStroke = Stroke(width = 16.dp.toPx(), cap = StrokeCap.Round)
            // Background track: starting at 180 degrees, the left point, and sweeping 180 degrees
            // clockwise draws the upper half of an oval. The oval is inset 10dp on each side and
            // as tall as the canvas, so both arc ends sit at half the canvas height.
            drawArc(
                trackColor,
                180f,
                180f,
                false,
                Offset(10.dp.toPx(), 0f),
                Size(canvasWidth - 20.dp.toPx(), canvasHeight),
                alpha = 0.5f,
                style = trackStroke
            )
            // BlackMessage replaces the animated color, while the arc length still follows the
            // animated score.
            val progressColor = if (dashboardState.policyCycleState == PolicyCycleState.BlackMessage) {
                BlackMessageColor
            } else {
                scoreColor.value
            }
            // Uses the same oval and stroke as the track, but with the animated sweep: a score of
            // 72 draws 72 × 1.8 = 129.6 degrees from the left end over the top.
            drawArc(
                progressColor,
                180f,
                sweepAngle.toFloat(),
                false,
                Offset(10.dp.toPx(), 0f),
                Size(canvasWidth - 20.dp.toPx(), canvasHeight),
                style = Stroke(width = 16.dp.toPx(), cap = StrokeCap.Round)
            )
            // x is 13dp minus the label width, so the text ends 3dp past the arc's 10dp inset; y
            // puts it 15dp below the arc ends.
            drawText(
                textMeasurer,
                "0",
                Offset(13.dp.toPx() - zeroLabel.size.width, size.height / 2 + 15.dp.toPx()),
                labelStyle
            )
            // Right-aligned, so the label's right edge touches the canvas edge at the same height
            // as "0".
            drawText(
                textMeasurer,
                "100",
                Offset(size.width - hundredLabel.size.width, size.height / 2 + 15.dp.toPx()),
                labelStyle
            )
        }
        // The 45dp top padding moves the caption and score down from the top of the canvas, under
        // the arc.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 45.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The caption appears only in the two number states, where it carries
            // scoreDescription; other states leave it empty because scoreDescription is already
            // their main text.
            val caption = if (dashboardState.policyCycleState != PolicyCycleState.MultipleMessageSetsInCurrentReviewPeriod &&
                dashboardState.policyCycleState != PolicyCycleState.BlackMessage
            ) {
                ""
            } else {
                dashboardState.scoreDescription
            }
            Text(
                caption,
                modifier = Modifier.fillMaxWidth(0.5f),
                textAlign = TextAlign.Center,
                style = captionStyle.copy(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
            // BlackMessage always shows "0". MultipleMessageSetsInCurrentReviewPeriod shows the
            // animated value truncated, so it counts up with the arc; for example, 41.7
            // mid-animation shows 41. Every other state shows scoreDescription.
            val scoreText = if (dashboardState.policyCycleState != PolicyCycleState.BlackMessage) {
                if (dashboardState.policyCycleState == PolicyCycleState.MultipleMessageSetsInCurrentReviewPeriod) {
                    animScoreCircle.value.toInt().toString()
                } else {
                    dashboardState.scoreDescription
                }
            } else {
                "0"
            }
            Text(
                scoreText,
                modifier = Modifier.fillMaxWidth(0.75f),
                textAlign = TextAlign.Center,
                style = scoreStyle.copy(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
        }
    }
}

/**
 * Shows a card with the last review's result as one styled line, an optional review date and an
 * info icon. When showProgress is set, a progress bar with the period's start and end dates
 * follows underneath.
 */
@Composable
fun DiscountTracker(
    modifier: Modifier = Modifier,
    discountState: DiscountDataState,
    onInfoClick: () -> Unit
) {
    Card(
        modifier = modifier
            .padding(horizontal = 0.dp, vertical = 0.dp),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 6.dp)
                .padding(top = 5.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Only color and weight come from titleMedium, while the Text's own style is
                // bodyMedium, so the spans keep bodyMedium's size and other attributes.
                val baseSpanStyle = SpanStyle(
                    color = MaterialTheme.typography.titleMedium.color,
                    fontWeight = MaterialTheme.typography.titleMedium.fontWeight
                )
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(bottom = 3.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Title, reward and description are appended in that order as one annotated
                    // string. Only the reward span takes lastReviewTitle.color, and maxLines = 1
                    // keeps the whole line on one row.
                    Text(
                        text = buildAnnotatedString {
                            withStyle(baseSpanStyle) {
                                append(discountState.lastReviewTitle.title)
                            }
                            withStyle(baseSpanStyle.copy(color = discountState.lastReviewTitle.color)) {
                                append(discountState.lastReviewTitle.reward)
                            }
                            withStyle(baseSpanStyle) {
                                append(discountState.lastReviewTitle.desc)
                            }
                        },
                        modifier = Modifier.padding(bottom = 4.dp),
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // Skipped when the review date is null or empty, so no blank line takes space
                    // under the title.
                    val subtitle = discountState.reviewDate
                    if (subtitle != null) {
                        if (subtitle != "") {
                            Text(
                                subtitle,
                                style = MaterialTheme.typography.bodyMedium
                                    .copy(platformStyle = PlatformTextStyle(includeFontPadding = false))
                            )
                        }
                    }
                }
                // Tapping the info icon calls onInfoClick, which DashboardScreenMain wires to
                // displayDashboardInfo.
                Icon(
                    painter = painterResource(R.drawable.ic_info),
                    contentDescription = "information",
                    modifier = Modifier
                        .height(IntrinsicSize.Max)
                        .clickable { onInfoClick() }
                )
            }
            // With showProgress false, the card ends after the title row, with neither the bar nor
            // the dates.
            if (discountState.showProgress) {
                PeriodDiscountProgress(progress = discountState.progress)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp, bottom = 4.dp)
                ) {
                    Text(
                        discountState.dateFrom,
                        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold)
                    )
                    // The weighted spacer pushes dateTo to the right edge, so the two dates sit
                    // under the ends of the bar.
                    Spacer(Modifier.weight(1f))
                    Text(
                        discountState.dateTo,
                        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold)
                    )
                }
            }
        }
    }
}


/**
 * Shows one feedback row: a category icon on a filled circle, the category title, and the message
 * text, except for smartphone messages, which get a compact bordered card without text. The
 * caller's modifier goes on the inner Row, so a clickable passed in covers the padded content
 * rather than the Card itself.
 */
@Composable
fun FeedbackMessage(modifier: Modifier = Modifier, message: FeedbackMessage) {
    // Compares against the id CategoryMapper returns for "SMARTPHONE". FeedbackMessageSet uses the
    // same test to pick the click action, so the two checks must stay the same.
    val isSmartphoneMessage = message.categoryId == CategoryMapper.categoryId("SMARTPHONE")
    val iconSize = if (isSmartphoneMessage) 30.dp else 42.dp
    val cardColors = if (!isSmartphoneMessage) {
        CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    } else {
        CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)
    }
    // Only smartphone messages get a border; null means the Card draws none.
    val border = if (!isSmartphoneMessage) null else BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
    Card(
        modifier = Modifier,
        shape = RoundedCornerShape(8.dp),
        colors = cardColors,
        border = border
    ) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(start = 14.dp, top = 9.dp, end = 14.dp, bottom = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.Start),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // drawBehind paints a circle in the category color behind the icon, and the icon is
            // tinted with the surface color so it shows against that circle.
            Icon(
                painter = painterResource(message.categoryIcon),
                contentDescription = "",
                modifier = Modifier
                    .size(iconSize)
                    .drawBehind { drawCircle(color = message.categoryColor) },
                tint = MaterialTheme.colorScheme.surface
            )
            Column(
                modifier = Modifier
                    .wrapContentHeight(Alignment.Top)
                    .weight(1f),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // categoryId also serves as a string resource id here, and stringResource resolves
                // it to the title.
                Text(
                    stringResource(message.categoryId),
                    style = MaterialTheme.typography.bodyLarge
                        .copy(platformStyle = PlatformTextStyle(includeFontPadding = false))
                )
                if (!isSmartphoneMessage) {
                    Text(
                        message.messageText,
                        style = MaterialTheme.typography.bodyMedium
                            .copy(platformStyle = PlatformTextStyle(includeFontPadding = false))
                    )
                }
            }
            // The chevron appears for exactly the rows the list makes clickable: smartphone
            // messages and messages with a heatmap.
            if (isSmartphoneMessage || message.isHeatmapAvailable) {
                Icon(
                    painter = painterResource(R.drawable.ic_chevron_right),
                    contentDescription = "",
                    modifier = Modifier
                        .width(10.dp)
                        .height(14.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

/**
 * Puts all cycles in one LazyColumn, each as a sticky header followed by its messages. As the user
 * scrolls, it reports the index of the cycle whose header is on top.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FeedbackMessageSet(
    modifier: Modifier = Modifier,
    cyclesToShow: List<CyclesToShow>,
    toHeatmap: (FeedbackMessage, String, String) -> Unit,
    toDistractedDriving: (String, String, Long, Long, Long) -> Unit,
    onScrolledToNewMessageSet: (Int) -> Unit,
    navController: NavController
) {
    val listState = rememberLazyListState()
    // Starts at H0, so the first set is not reported when the list first shows it.
    var currentHeaderKey by remember { mutableStateOf("H0") }
    // Matches header keys such as "H12" but not message keys such as "MS1-3", which start with M.
    val headerKeyPattern = remember { Regex("^H\\d+$") }

    // reports the index of a message set once its header becomes the first visible item
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex }
            .collect {
                // Reads the key of the first visible item; a message key, a non-string key or an
                // empty list fails the check and reports nothing.
                val key = listState.layoutInfo.visibleItemsInfo.firstOrNull()?.key as? String
                if (key != null && headerKeyPattern.matches(key) && key != currentHeaderKey) {
                    currentHeaderKey = key
                    // Drops the leading H to recover the cycle index, so "H3" reports 3. A key
                    // equal to the current one is filtered out above, so each change is reported
                    // once.
                    onScrolledToNewMessageSet(key.drop(1).toInt())
                }
            }
    }

    LazyColumn(
        modifier = modifier
            .padding(top = 58.dp)
            .testTag("FEEDBACK_LAZY_COLUMN"),
        state = listState,
        contentPadding = PaddingValues(16.dp, 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // i is the cycle's position in cyclesToShow, so header and message keys follow that order
        // and change if the list is reordered.
        cyclesToShow.forEachIndexed { i, cycle ->
            val messages = cycle.messages
            val endDate = cycle.dateTo
            val startDate = cycle.dateFrom
            val milesDriven = cycle.milesDriven
            // Minutes of each kind of phone use in this set; a kind the set lacks stays 0.
            val phoneUse = cycle.distractedDrivingMessages.orEmpty()
                .associate { it.type to it.duration.toWholeMinutes() }
            stickyHeader(key = "H$i") {
                DashboardBottomInfoBar(date = "$startDate - $endDate", milesDriven = milesDriven)
            }
            // A null messages list gives the cycle a header with no rows.
            messages?.onEachIndexed { j, message ->
                item(key = "MS$i-$j") {
                    FeedbackMessage(
                        modifier = Modifier.clickable {
                            // A smartphone message opens the distracted-driving summary of its set,
                            // a message with a heatmap its heatmap; others open nothing.
                            if (message.categoryId == CategoryMapper.categoryId("SMARTPHONE")) {
                                // Minutes are passed in the order hands-free call, call, typing.
                                // If a type appears more than once in distractedDrivingMessages,
                                // associate keeps the minutes of the last one.
                                toDistractedDriving(startDate, endDate, phoneUse["HANDSFREE_CALL"] ?: 0L,
                                                    phoneUse["CALL"] ?: 0L, phoneUse["TYPING"] ?: 0L)
                            } else if (message.isHeatmapAvailable) {
                                // The heatmap gets the whole message plus the cycle's start and
                                // end date strings.
                                toHeatmap(message, startDate, endDate)
                            }
                        },
                        message = message
                    )
                }
            }
        }
    }
}


/**
 * Header row for one cycle: the date range on the left and miles driven pushed to the right edge
 * by the weighted spacer, on a surfaceVariant background.
 */
@Composable
fun DashboardBottomInfoBar(modifier: Modifier = Modifier, date: String, milesDriven: String) {
    Row (modifier
        .background(MaterialTheme.colorScheme.surfaceVariant)){
       Text(
           date,
           modifier = Modifier.padding(bottom = 8.dp),
           style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
       )
       Spacer(Modifier.weight(1f))
       Text(
           milesDriven,
           style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Normal)
       )
    }

}


/**
 * Draws a horizontal bar filled up to the progress fraction of its width, with a marker under the
 * current position.
 */
@Composable
fun PeriodDiscountProgress(modifier: Modifier = Modifier, progress: Float) {
    val trackColor = MaterialTheme.colorScheme.outline
    val progressColor = MaterialTheme.colorScheme.primary
    Canvas(
        modifier = modifier
            .testTag("DISCOUNT_PROGRESS_TAG")
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 8.dp)
    ) {
        val markerSize = 6.dp.toPx()
        // progress is a fraction of the drawable width, so 0.4 on a 300px canvas ends the filled
        // line at 120px. The same x places the marker.
        val progressX = size.width * progress
        drawLine(
            trackColor,
            Offset.Zero,
            Offset(size.width, 0f),
            strokeWidth = 8.dp.toPx(),
            cap = StrokeCap.Round,
            alpha = 1.0f
        )
        drawLine(
            progressColor,
            Offset.Zero,
            Offset(progressX, 0f),
            strokeWidth = 8.dp.toPx(),
            cap = StrokeCap.Round,
            alpha = 1.0f
        )
        // triangle marker under the current position while the period is not complete
        if (progress < 1.0f) {
            val markerColor = DiscountMarkerColor
            // The triangle's apex is at progressX, 5dp below the line, and its 6dp base lies
            // another 6dp lower, centered on progressX, so it points up at the fill's end.
            val marker = Path()
            marker.moveTo(progressX, 5.dp.toPx())
            marker.lineTo(progressX + markerSize / 2, 5.dp.toPx() + markerSize)
            marker.lineTo(progressX - markerSize / 2, 5.dp.toPx() + markerSize)
            drawPath(marker, markerColor)
        }
    }
}

/**
 * Full-screen policy picker: a title row with a close icon above the scrolling list of policy
 * cards.
 */
@Composable
fun PolicySelectListScreen(
    modifier: Modifier,
    policies: List<EvsaLiaState>,
    onPolicyClicked: (EvsaLiaState) -> Unit,
    closePolicyList: () -> Unit,
    currentPolicy: String
) {
    // Intercepts system back and routes it through closePolicyList, the same action as the close
    // icon.
    BackHandler { closePolicyList() }
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .padding(top = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.select_policy),
                style = MaterialTheme.typography.titleLarge.copy(color = MaterialTheme.colorScheme.primary)
            )
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = "close",
                modifier = Modifier.clickable { closePolicyList() },
                tint = MaterialTheme.colorScheme.primary
            )
        }
        PolicySelectMenu(
            Modifier
                .padding(top = 24.dp)
                .testTag("POLICY_PICKER_LIST"),
            policies,
            onPolicyClicked,
            closePolicyList,
            currentPolicy = currentPolicy
        )
    }
}

/**
 * A card is marked selected when its policyNumber equals currentPolicy by exact string comparison,
 * so every matching entry is marked.
 */
@Composable
fun PolicySelectMenu(
    modifier: Modifier,
    policies: List<EvsaLiaState>,
    onPolicyClicked: (EvsaLiaState) -> Unit,
    closePolicyList: () -> Unit,
    currentPolicy: String
) {
    LazyColumn(modifier = modifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // items keys each entry by position, since no key is given.
        items(policies) { policy ->
            EvsaLiaCard(
                policy,
                onPolicyClicked,
                closePolicyList,
                selected = policy.policyNumber == currentPolicy
            )
        }
    }
}

/**
 * Row showing the policy number on one line, with the policy list icon packed to its right end.
 */
@Composable
fun SelectPolicyToShow(modifier: Modifier, policyNumber: String) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.End),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = policyNumber,
            maxLines = 1,
            style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold)
        )
        Icon(
            painter = painterResource(R.drawable.ic_policy_list),
            contentDescription = "policy list",
            tint = MaterialTheme.colorScheme.primary
        )
    }
}

/**
 * Card for one policy: number and holder on the first row, then car make and registration and the
 * formatted policy period, with an arrow at the right.
 */
@Composable
fun EvsaLiaCard(
    policy: EvsaLiaState,
    onPolicyClicked: (EvsaLiaState) -> Unit,
    closePolicyList: () -> Unit,
    selected: Boolean = false) {
    // A tap reports the policy first and then closes the list, in that order.
    Card(
        modifier = Modifier
            .fillMaxWidth(0.9f)
            .heightIn(min = 100.dp)
            .clickable { onPolicyClicked(policy); closePolicyList() },
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(vertical = 17.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp, Alignment.Top),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    policy.policyNumber,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleSmall
                        .copy(platformStyle = PlatformTextStyle(includeFontPadding = false))
                )
                Spacer(Modifier.weight(1f))
                Text(policy.policyHolder, maxLines = 1, style = MaterialTheme.typography.bodySmall)
            }
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(9.dp, Alignment.Top),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        "${policy.carMake}; ${policy.carRegistration}",
                        style = MaterialTheme.typography.bodySmall
                    )
                    // Builds the locale from the locale_language and locale_country string
                    // resources, so month abbreviations follow whatever those resources hold for
                    // the current configuration.
                    val locale = Locale(
                        stringResource(R.string.locale_language),
                        stringResource(R.string.locale_country)
                    )
                    // Input dates are read with the pattern yyyy-MM-dd and rewritten as day, short
                    // month name and two-digit year. Lowercasing with Locale.ROOT keeps the case
                    // change independent of the device's default locale.
                    val startDate = DateUtils.reformatDate(policy.policyStartDate, "yyyy-MM-dd", "d MMM yy", locale)
                        .lowercase(Locale.ROOT)
                    val endDate = DateUtils.reformatDate(policy.policyEndDate, "yyyy-MM-dd", "d MMM yy", locale)
                        .lowercase(Locale.ROOT)
                    Text(
                        "$startDate - $endDate",
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            letterSpacing = -0.4.sp,
                            lineHeight = 5.sp
                        )
                    )
                }
                Spacer(Modifier.weight(1f))
                Icon(Icons.Default.KeyboardArrowRight, contentDescription = null, tint = PolicyArrowColor)
            }
        }
    }
}

/**
 * Shows a long toast through the application context, then calls clearSendLogResult on the view
 * model once the message is shown.
 */
private fun showToast(context: Context, dashboardViewModel: DashboardViewModel, message: String) {
    Toast.makeText(context.applicationContext, message, Toast.LENGTH_LONG).show()
    dashboardViewModel.clearSendLogResult()
}

/**
 * Fills its given area with a surfaceVariant background and hosts the feedback list, passing the
 * callbacks and navigation controller straight through.
 */
@Composable
fun DashboardBottom(
    modifier: Modifier = Modifier, 
    cyclesToShow: List<CyclesToShow>?,
    toHeatmap: (FeedbackMessage, String, String) -> Unit,
    toDistractedDriving: (String, String, Long, Long, Long) -> Unit,
    onScrolledToNewMessageSet: (Int) -> Unit,
    navigationController: NavController
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceVariant)
    ) {
        // cyclesToShow must be non-null, or the !! throws NullPointerException.
        // DashboardScreenMain calls this only with a non-empty cycleItems list.
        FeedbackMessageSet(
            cyclesToShow = cyclesToShow!!,
            toHeatmap = toHeatmap,
            toDistractedDriving = toDistractedDriving,
            onScrolledToNewMessageSet = onScrolledToNewMessageSet,
            navController = navigationController
        )
    }
}
