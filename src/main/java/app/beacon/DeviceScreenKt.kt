/*
 * Renders the beacon device screen with Jetpack Compose. BeaconScreen collects four state flows
 * from a Koin-provided presenter and turns each user action into a DeviceListAction sent through
 * onEvent. The top card (BeaconTop with BeaconTopText) shows an image, a title, body text with an
 * optional tappable link, and an optional action button. The bottom section (BeaconScreenBottom
 * with CurrentBeaconStateCard) shows the current beacon's id, its last-seen text and a tinted
 * status icon. An alert dialog listing the found beacons appears whenever the screen state asks
 * for it. The composables keep no remembered state; what they show comes from presenter flows and
 * the resource ids passed in.
 */
package app.beacon

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import sensor.baseui.compose.ComposableLifecycle
import app.beacon.ui.CurrentDeviceState
import app.beacon.ui.DeviceTopState
import org.koin.androidx.compose.koinViewModel
import resources.ChecklistLabels
import app.resources3.StringResourceIds

/**
 * Connects the presenter to the screen. The default viewModel is resolved through Koin.
 * onBeaconFound, when given, is told during composition of the content column whether the main
 * card currently shows the device-found icon.
 */
@Composable
public fun BeaconScreen(
    viewModel: BeaconPresenter = koinViewModel(),
    onBeaconFound: ((Boolean) -> Unit)? = null
) {
    // The lifecycle hook is only installed in beacon mode, so scanning is started and stopped by
    // ON_START/ON_STOP only there.
    if (!viewModel.isObdModeFlow.value) {
        ComposableLifecycle { _, e ->
            when (e) {
                Lifecycle.Event.ON_START -> viewModel.onEvent(DeviceListAction.StartScanningForDevice)
                Lifecycle.Event.ON_STOP -> viewModel.onEvent(DeviceListAction.StopScanningForDevice)
                else -> {}
            }
        }
    }

    // Each collectAsState subscription recomposes the screen when its flow emits. mainCard and
    // secondaryCard may be null, and a null card's section is simply not drawn.
    val mainCard by viewModel.mainCardStateFlow.collectAsState()
    val secondaryCard by viewModel.secondaryCardStateFlow.collectAsState()
    val screenState by viewModel.screenStateFlow.collectAsState()
    val foundBeacons by viewModel.foundBeaconsFlow.collectAsState()

    // The key is a constant null, so start() runs once when the screen enters composition and is
    // not repeated on recomposition. It runs again only if the screen leaves composition and later
    // re-enters it.
    LaunchedEffect(null) { viewModel.start() }

    // The dialog's behaviour comes from screenState flags. While a new beacon has just been
    // connected, dismissing sends NewDeviceRegisteredDismissPressed and the dialog shows its
    // loading state. Otherwise dismissing sends DeviceListDismiss.
    if (screenState.shouldShowAlertDialog) {
        // Try again repeats whichever search the state describes: FindYourDevicePressed when
        // looking for an already registered beacon, and SearchForBeaconsPressed otherwise. The
        // found beacons are passed as a list, and the value the dialog reports on selection goes
        // unchanged into DeviceSelected.
        ShowBeaconAlertDialog(
            title = screenState.title,
            body = screenState.body,
            beaconList = foundBeacons.toList(),
            dismissText = screenState.onDismissText,
            confirmText = screenState.onConfirmText,
            onDismiss = {
                if (screenState.hasConnectedToNewBeacon) {
                    viewModel.onEvent(DeviceListAction.NewDeviceRegisteredDismissPressed)
                } else {
                    viewModel.onEvent(DeviceListAction.DeviceListDismiss)
                }
            },
            beaconSelected = { idx -> viewModel.onEvent(DeviceListAction.DeviceSelected(idx)) },
            isSearching = screenState.isScanning,
            showList = screenState.isLookingForRegisteredBeacon,
            showLoading = screenState.hasConnectedToNewBeacon,
            tryAgain = if (screenState.isLookingForRegisteredBeacon) {
                { viewModel.onEvent(DeviceListAction.FindYourDevicePressed) }
            } else {
                { viewModel.onEvent(DeviceListAction.SearchForBeaconsPressed) }
            },
        )
    }

    // SpaceBetween pushes the top card and the bottom section apart. The top card sits under 20dp
    // of top padding and the bottom section sits at the bottom of the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 20.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This is called directly in composition rather than from an effect. It therefore fires
        // each time this column recomposes and may report the same value repeatedly.
        onBeaconFound?.invoke(mainCard?.deviceIcon == ChecklistLabels.deviceFoundIcon)
        mainCard?.let {
            // A card-supplied onButtonClick takes priority; without one, the button falls back to
            // FindYourDevicePressed. The top card takes 80% of the width, while the bottom section
            // takes 90%.
            BeaconTop(
                Modifier.fillMaxWidth(0.8f),
                deviceTopState = it,
                onButtonClick = it.onButtonClick
                    ?: { viewModel.onEvent(DeviceListAction.FindYourDevicePressed) }
            )
        }
        secondaryCard?.let {
            BeaconScreenBottom(
                Modifier
                    .fillMaxWidth(0.9f)
                    .padding(bottom = 20.dp),
                currentDeviceState = it,
                onRegisterNewBeaconClicked = { viewModel.onEvent(DeviceListAction.SearchForBeaconsPressed) }
            )
        }
    }
}

@Composable
public fun BeaconScreenBottom(
    modifier: Modifier = Modifier,
    currentDeviceState: CurrentDeviceState,
    onRegisterNewBeaconClicked: () -> Unit
): Unit {
    // The height is fixed at 120dp whatever the content, so the title, the state card and the
    // optional register link share that space.
    Column(modifier = modifier.height(120.dp)) {
        Text(
            text = currentDeviceState.currentBeaconTitle,
            modifier = Modifier.padding(bottom = 4.dp),
            style = MaterialTheme.typography.titleSmall.copy(textAlign = TextAlign.Center)
        )
        // Values pass straight from CurrentDeviceState, with currentBeaconId filling the
        // beaconMajor slot.
        CurrentBeaconStateCard(
            beaconMajor = currentDeviceState.currentBeaconId,
            lastSeen = currentDeviceState.currentBeaconLastSeen,
            beaconIcon = currentDeviceState.currentBeaconIcon,
            iconColor = currentDeviceState.iconColor
        )
        // The register link is shown only when the state supplies text for it. In BeaconScreen,
        // tapping it sends SearchForBeaconsPressed.
        currentDeviceState.registerNewBeaconText?.let { registerText ->
            Text(
                text = registerText,
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 8.dp)
                    .clickable { onRegisterNewBeaconClicked() },
                style = MaterialTheme.typography.labelLarge.copy(
                    color = MaterialTheme.colorScheme.secondary,
                    textDecoration = TextDecoration.Underline,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}

/**
 * Builds the main card from the resource ids in DeviceTopState: the device image, the title and
 * body text, an optional action button and an optional info link row. The button and the info row
 * are each skipped entirely when their text id is null.
 */
@Composable
public fun BeaconTop(
    modifier: Modifier = Modifier,
    deviceTopState: DeviceTopState,
    onButtonClick: () -> Unit
): Unit {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = deviceTopState.deviceIcon),
            contentDescription = ""
        )
        BeaconTopText(
            deviceScreenTitle = deviceTopState.deviceScreenTitle,
            deviceScreenBody = deviceTopState.deviceScreenBody,
            deviceScreenBodyHyperlinkText = deviceTopState.deviceScreenBodyHyperlinkText,
            deviceScreenBodyHyperlink = deviceTopState.deviceScreenBodyHyperlink,
            deviceScreenHyperLinkIcon = deviceTopState.deviceScreenHyperLinkIcon
        )
        // Besides hiding the button, this null check lets deviceScreenButtonText be passed to
        // stringResource below as a non-null id.
        if (deviceTopState.deviceScreenButtonText != null) {
            val uriHandler = LocalUriHandler.current
            // A link opens in the browser; any other value falls back to the click callback
            val buttonAction: Any = deviceTopState.buttonExternalLinkDestination?.let { stringResource(id = it) } ?: { null }
            Spacer(modifier = Modifier.height(8.dp))
            // The branch is chosen at click time by the runtime type of buttonAction. A resolved
            // String opens that URI; the placeholder lambda used when there is no destination
            // routes to onButtonClick. Example: buttonExternalLinkDestination = null makes
            // buttonAction a lambda, so a tap calls onButtonClick.
            Button(
                onClick = {
                    if (buttonAction is String) {
                        uriHandler.openUri(buttonAction)
                    } else {
                        onButtonClick()
                    }
                },
                modifier = Modifier.testTag("TAG_BEACON_RE_SCAN_BUTTON"),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.surface),
                contentPadding = PaddingValues(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 14.dp)
            ) {
                Text(
                    text = stringResource(id = deviceTopState.deviceScreenButtonText),
                    style = MaterialTheme.typography.titleLarge.copy(textAlign = TextAlign.Center)
                )
                // The forward and external-link icons are independent flags. If both are true,
                // both icons are drawn after the label; a null flag counts as false.
                if (deviceTopState.buttonForwardIcon == true) {
                    Icon(
                        painter = painterResource(id = ChecklistLabels.buttonIcon),
                        contentDescription = "",
                        modifier = Modifier.padding(start = 6.dp)
                    )
                }
                if (deviceTopState.buttonExternalLinkIcon == true) {
                    Icon(
                        painter = painterResource(id = ChecklistLabels.externalLinkIcon),
                        contentDescription = "",
                        modifier = Modifier.padding(start = 6.dp)
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
        // The info row appears only when whyIsBeaconNecessaryText is set, and that id becomes the
        // row's label. The link defaults to beaconInfoUrl but is replaced by the body hyperlink
        // when the state has one, so the body text and this row then open the same address.
        deviceTopState.whyIsBeaconNecessaryText?.let { infoId ->
            Spacer(modifier = Modifier.height(8.dp))
            val uriHandler = LocalUriHandler.current
            var infoLink = stringResource(id = StringResourceIds.beaconInfoUrl)
            deviceTopState.deviceScreenBodyHyperlink?.let {
                infoLink = stringResource(id = it)
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .clickable { uriHandler.openUri(infoLink) },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = infoId),
                    modifier = Modifier.testTag("TAG_BEACON_INFO_BUTTON"),
                    style = MaterialTheme.typography.labelLarge.copy(
                        color = MaterialTheme.colorScheme.secondary,
                        textDecoration = TextDecoration.Underline,
                        textAlign = TextAlign.Center
                    )
                )
                // The trailing icon is drawn only when the state names one. Its tint matches the
                // secondary-coloured, underlined label beside it.
                deviceTopState.externalLinkIcon?.let {
                    Icon(
                        painter = painterResource(
                            id = deviceTopState.externalLinkIcon ?: ChecklistLabels.externalLinkIcon
                        ),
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
    }
}

/**
 * Builds one annotated paragraph. The body text and a trailing space come first, in body style.
 * Only when both the hyperlink text id and the hyperlink id are given does the link text follow,
 * in underlined secondary style, optionally followed by a space and an inline external-link icon.
 * The title is drawn above the paragraph with a 16dp gap.
 */
@OptIn(ExperimentalTextApi::class)
@Composable
public fun BeaconTopText(
    deviceScreenTitle: Int,
    deviceScreenBody: Int,
    deviceScreenBodyHyperlinkText: Int? = null,
    deviceScreenBodyHyperlink: Int? = null,
    deviceScreenHyperLinkIcon: Boolean? = false
) {
    val bodyStyle = SpanStyle(
        color = MaterialTheme.typography.bodySmall.color,
        fontSize = MaterialTheme.typography.bodySmall.fontSize,
        fontWeight = MaterialTheme.typography.bodySmall.fontWeight
    )
    val linkStyle = SpanStyle(
        color = MaterialTheme.colorScheme.secondary,
        fontSize = MaterialTheme.typography.labelLarge.fontSize,
        fontWeight = MaterialTheme.typography.labelLarge.fontWeight,
        textDecoration = TextDecoration.Underline
    )
    // The key inlineIcon must match the id passed to appendInlineContent below. The placeholder
    // reserves a 15sp square, vertically centred on the text line, and the icon fills it.
    val inlineContent = mapOf(
        "inlineIcon" to InlineTextContent(
            Placeholder(
                width = 15.sp,
                height = 15.sp,
                placeholderVerticalAlign = PlaceholderVerticalAlign.Center
            )
        ) {
            Icon(
                painter = painterResource(id = ChecklistLabels.externalLinkIcon),
                contentDescription = null
            )
        }
    )
    val bodyText = stringResource(id = deviceScreenBody)
    val hyperlinkText = deviceScreenBodyHyperlinkText?.let { stringResource(id = it) }
    val annotated = buildAnnotatedString {
        withStyle(bodyStyle) {
            append(bodyText)
            // The separating space is appended even when no link follows, and the linkStart offset
            // below counts on it being there.
            append(" ")
        }
        // Both ids are required to append the link. If only the target id is given, no link text
        // appears, yet the paragraph's click handler still opens that target.
        if (deviceScreenBodyHyperlinkText != null && deviceScreenBodyHyperlink != null) {
            withStyle(linkStyle) {
                append(hyperlinkText)
                if (hyperlinkText != null) {
                    // The link text starts after the body text and the separating space
                    val linkStart = bodyText.length + 1
                    // Example: a 20-character body leaves the space at index 20, so the annotation
                    // runs from 21 to 21 plus the link length, covering exactly the appended link
                    // text. The annotation only marks this range; the link is actually opened by
                    // the clickable modifier on the whole Text.
                    addUrlAnnotation(
                        UrlAnnotation(stringResource(id = deviceScreenBodyHyperlink)),
                        linkStart,
                        linkStart + hyperlinkText.length
                    )
                }
                // [icon] is the alternate text kept in the string at the icon's position. The
                // inlineContent map supplies what is drawn there.
                if (deviceScreenHyperLinkIcon == true) {
                    append(" ")
                    appendInlineContent("inlineIcon", "[icon]")
                }
            }
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = deviceScreenTitle),
            style = MaterialTheme.typography.titleMedium.copy(textAlign = TextAlign.Center)
        )
        Spacer(modifier = Modifier.height(16.dp))
        val uriHandler = LocalUriHandler.current
        // The whole paragraph is clickable, not just the link span. A tap anywhere opens
        // deviceScreenBodyHyperlink when it is set, and does nothing otherwise.
        val hyperlink = deviceScreenBodyHyperlink?.let { stringResource(id = it) }
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = annotated,
                modifier = Modifier.clickable { hyperlink?.let { uriHandler.openUri(it) } },
                inlineContent = inlineContent,
                style = MaterialTheme.typography.bodySmall.copy(textAlign = TextAlign.Center)
            )
        }
    }
}

/**
 * Shows one beacon's summary: the beaconMajor string in bold on the left, the tinted status icon
 * on the right, and the last-seen text underneath. The caller's modifier is extended with
 * fillMaxWidth.
 */
@Composable
public fun CurrentBeaconStateCard(
    modifier: Modifier = Modifier,
    beaconMajor: String,
    lastSeen: String,
    beaconIcon: Int,
    iconColor: Color
) {
    val cardColors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = cardColors
    ) {
        Column(modifier = Modifier.padding(8.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = beaconMajor,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                )
                Icon(
                    painter = painterResource(id = beaconIcon),
                    contentDescription = "",
                    tint = iconColor
                )
            }
            Text(
                text = lastSeen,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
