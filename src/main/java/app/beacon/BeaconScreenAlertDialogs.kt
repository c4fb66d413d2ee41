/*
 * Draws the dialogs of a beacon search flow with Material 3 AlertDialog, each as a 270dp rounded
 * Surface holding a centred title and body above a row of actions. ShowBeaconAlertDialog is the
 * entry point: from showList, showLoading, isSearching and whether beaconList is empty, it picks a
 * confirmation dialog, a searching/results dialog or a try-again dialog, and fills in default
 * button labels from string resources. None of the composables keep state of their own. Every tap
 * and every outside or back dismissal goes back through the caller's callbacks, and a dialog stays
 * on screen until the caller stops composing it.
 */
package app.beacon

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources3.StringResourceIds
import app.theme.ColorPalette
import app.theme.paletteColor
import beacon.BeaconConfig

/**
 * Shows a title, a body and one full-width button labelled onConfirmText. Both the button tap and
 * an outside or back dismissal call onDismiss, so there is no separate confirm callback. The
 * caller has to stop composing the dialog from within onDismiss for it to close.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BeaconAlertDialogNewBeaconConnected(title: String, body: String, onConfirmText: String, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = {
            onDismiss()
        },
        content = {
            Surface(
                modifier = Modifier.width(270.dp).wrapContentHeight(),
                shape = MaterialTheme.shapes.large,
                content = {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The title gets 50dp side insets and the body only 16dp, so inside the
                        // 270dp surface a long title wraps narrower than the body text.
                        Column(
                            modifier = Modifier.padding(top = 20.dp, bottom = 20.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = title,
                                color = paletteColor(ColorPalette.getPrimaryColor()),
                                modifier = Modifier.padding(start = 50.dp, end = 50.dp),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.titleMedium
                            )
                            Text(
                                text = body,
                                color = paletteColor(ColorPalette.getPrimaryColor()),
                                modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                        // Separates the text block from the single action row below it.
                        HorizontalDivider()
                        Text(
                            text = onConfirmText,
                            color = MaterialTheme.colorScheme.primary,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp, bottom = 8.dp)
                                .clickable { onDismiss() },
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                }
            )
        },
    )
}

/**
 * Two flags shape the content: showList decides whether a tappable row is drawn for each beacon,
 * and isSearching decides whether the footer is a spinner or a dismiss button. For example,
 * showList = true, isSearching = false and two beacons give two beacon rows followed by the
 * dismiss row.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BeaconAlertDialogWhileSearching(
    onDismiss: () -> Unit,
    title: String,
    body: String,
    dismissText: String?,
    beaconList: List<BeaconConfig>,
    isSearching: Boolean,
    beaconSelected: (Int) -> Unit,
    showList: Boolean
) {
    AlertDialog(
        onDismissRequest = {
            onDismiss()
        },
        content = {
            Surface(
                modifier = Modifier.width(270.dp).wrapContentHeight(),
                shape = MaterialTheme.shapes.large,
                content = {
                    Column(
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Column(
                            modifier = Modifier.padding(top = 20.dp, bottom = 20.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = title,
                                color = paletteColor(ColorPalette.getPrimaryColor()),
                                modifier = Modifier.padding(start = 50.dp, end = 50.dp),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.titleMedium
                            )
                            Text(
                                text = body,
                                color = paletteColor(ColorPalette.getPrimaryColor()),
                                modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }

                        // Each beacon row gets a divider above it, so the rows are split from the
                        // text block and from each other. An empty list draws nothing here, and
                        // the divider before the footer still separates it.
                        if (showList) {
                            beaconList.forEach { item ->
                                HorizontalDivider()
                                Box(
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(top = 10.dp, bottom = 10.dp)
                                        .clickable {
                                            // Reports the beacon's beaconId, not the major number
                                            // shown as its label, so the caller must look the
                                            // beacon up by id.
                                            beaconSelected(item.beaconId)
                                        },
                                ) {
                                    // The label is only the major number, so two beacons with the
                                    // same major look identical here but still report their own
                                    // ids when tapped.
                                    Text(
                                        text = item.major.toString(),
                                        color = MaterialTheme.colorScheme.primary,
                                        modifier = Modifier.fillMaxWidth(),
                                        fontWeight = FontWeight.Bold,
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.titleMedium
                                    )
                                }
                            }
                        }
                        HorizontalDivider()
                        // The spinner has no click handler, so while searching the dialog can only
                        // be left through onDismissRequest, that is, an outside tap or the back
                        // action.
                        if (isSearching) {
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(top = 10.dp, bottom = 10.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // UI tests can find the spinner by the "TAG_LOADING_INDICATOR"
                                // tag, so renaming the tag breaks those lookups.
                                CircularProgressIndicator(
                                    modifier = Modifier
                                        .width(25.dp)
                                        .testTag("TAG_LOADING_INDICATOR"),
                                    color = MaterialTheme.colorScheme.primary,
                                    strokeWidth = 3.dp
                                )
                            }
                        } else {
                            // Shown once isSearching is false; tapping the label calls the same
                            // onDismiss as an outside dismissal.
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(top = 10.dp, bottom = 10.dp),
                            ) {
                                // A null or empty dismissText still yields a full-width tappable
                                // row, just with no visible label.
                                Text(
                                    text = if (dismissText.isNullOrEmpty()) "" else dismissText,
                                    color = MaterialTheme.colorScheme.primary,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable { onDismiss() },
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.titleMedium
                                )
                            }
                        }
                    }
                }
            )
        },
    )
}

/**
 * Chooses one of three dialogs. In list mode no beacon rows are drawn, and once the search ends
 * nothing is shown at all. dismissText labels the button that dismisses and confirmText the one
 * that confirms or retries. Each falls back to a string resource when null.
 */
@Composable
fun ShowBeaconAlertDialog(
    title: String,
    body: String,
    beaconList: List<BeaconConfig>,
    dismissText: String? = null,
    confirmText: String? = null,
    onDismiss: () -> Unit,
    beaconSelected: (Int) -> Unit,
    isSearching: Boolean = true,
    showList: Boolean = false,
    showLoading: Boolean = false,
    tryAgain: () -> Unit
) {
    if (showList) { // list mode
        if (isSearching) { // while searching
            // Passes showList = false even when beaconList has entries, so no beacon rows are
            // drawn. isSearching is hard-coded to true, so the footer is always the spinner.
            BeaconAlertDialogWhileSearching(
                onDismiss = onDismiss,
                title = title,
                body = body,
                dismissText = dismissText ?: getDefaultDismissalText(),
                beaconList = beaconList,
                isSearching = true,
                beaconSelected = beaconSelected,
                showList = false,
            )
        } else { // try again
            // With dismissOnLaunch = true, this call fires onDismiss once on entering composition
            // and draws nothing. The resolved dismiss and confirm labels therefore go unused on
            // this path.
            TryAgainAlertDialog(
                onDismiss = onDismiss,
                title = title,
                body = body,
                onDismissText = dismissText ?: getDefaultDismissalText(),
                tryAgain = tryAgain,
                onConfirmText = confirmText ?: getDefaultConfirmationText(),
                dismissOnLaunch = true,
            )
        }
    } else { // no list
        // showLoading is checked before isSearching and beaconList, so when showList is false it
        // overrides both and shows the one-button dialog.
        if (showLoading) {
            BeaconAlertDialogNewBeaconConnected(
                title,
                body,
                confirmText ?: getDefaultConfirmationText(),
                onDismiss
            )
        } else {
            // For example, isSearching = false with two beacons still shows the results dialog
            // with two rows and a dismiss button. isSearching = false with an empty list falls
            // through to the try-again dialog.
            if (isSearching || beaconList.isNotEmpty()) { // searching or showing the found beacons
                // showList = true here, so every found beacon is drawn while searching continues.
                // The footer follows the real isSearching value.
                BeaconAlertDialogWhileSearching(
                    onDismiss = onDismiss,
                    title = title,
                    body = body,
                    dismissText = dismissText ?: getDefaultDismissalText(),
                    beaconList = beaconList,
                    isSearching = isSearching,
                    beaconSelected = beaconSelected,
                    showList = true,
                )
            } else { // try again
                // With dismissOnLaunch = false the dialog is actually drawn, with a dismiss button
                // and a retry button.
                TryAgainAlertDialog(
                    onDismiss = onDismiss,
                    title = title,
                    body = body,
                    onDismissText = dismissText ?: getDefaultDismissalText(),
                    tryAgain = tryAgain,
                    onConfirmText = confirmText ?: getDefaultConfirmationText(),
                    dismissOnLaunch = false,
                )
            }
        }
    }
}

@Composable
private fun getDefaultConfirmationText(): String {
    return stringResource(StringResourceIds.defaultConfirmationText)
}

/**
 * Gives the default label for dismiss buttons, resolved the same way as the confirmation text
 * above.
 */
@Composable
private fun getDefaultDismissalText(): String {
    return stringResource(StringResourceIds.defaultDismissalText)
}

/**
 * Draws two side-by-side buttons: the left one calls onDismiss and the right one calls tryAgain.
 * tryAgain does not close the dialog by itself, so the caller must change its state to hide or
 * replace it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TryAgainAlertDialog(
    onDismiss: () -> Unit,
    title: String,
    body: String,
    onDismissText: String,
    tryAgain: () -> Unit,
    onConfirmText: String,
    dismissOnLaunch: Boolean = false
) {
    if (dismissOnLaunch) { // dismisses as soon as it is composed
        // Keyed on Unit, the effect runs once when this call enters composition and not on
        // recompositions. If the caller keeps composing it after onDismiss, onDismiss is not
        // called again until the call leaves composition and comes back.
        LaunchedEffect(Unit) {
            onDismiss()
        }
    } else {
        AlertDialog(
            onDismissRequest = {
                onDismiss()
            },
            content = {
                Surface(
                    modifier = Modifier.width(270.dp).wrapContentHeight(),
                    shape = MaterialTheme.shapes.large,
                    content = {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Column(
                                modifier = Modifier.padding(top = 20.dp, bottom = 20.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = title,
                                    color = paletteColor(ColorPalette.getPrimaryColor()),
                                    modifier = Modifier.padding(start = 50.dp, end = 50.dp),
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.titleMedium
                                )
                                Text(
                                    text = body,
                                    color = paletteColor(ColorPalette.getPrimaryColor()),
                                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }

                            // IntrinsicSize.Min makes the row as tall as its taller label, so the
                            // VerticalDivider, which fills the available height, matches the text
                            // instead of stretching without bound.
                            Row(
                                Modifier.padding(vertical = 10.dp).height(IntrinsicSize.Min),
                            ) {
                                // weight(1f) on both labels splits the row width evenly between
                                // them. Each tap target is the label's own box inside the row's
                                // 10dp vertical padding.
                                Text(
                                    text = onDismissText,
                                    modifier = Modifier
                                        .weight(1f)
                                        .clickable { onDismiss() },
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.titleMedium
                                )
                                // The 2dp divider sits between the two equal halves and takes up
                                // none of the weighted width.
                                VerticalDivider(thickness = 2.dp)
                                Text(
                                    text = onConfirmText,
                                    modifier = Modifier
                                        .weight(1f)
                                        .clickable { tryAgain() },
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.titleMedium
                                )
                            }
                        }
                    }
                )
            },
        )
    }
}
