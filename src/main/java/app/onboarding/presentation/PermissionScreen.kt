/*
 * Builds the onboarding permission screen with Jetpack Compose. PermissionsScreen reads its state
 * from a PermissionScreenViewModel and removes background location from any request of more than
 * one permission. It builds an Accompanist multiple-permission state whose results go back to the
 * view model as OnPermissionResult events, and it reports rationale flags and on-resume checks as
 * events too. The screen shows either the first pending rationale with a settings button, or
 * scrollable, expandable permission cards and a button. That button's action depends on the
 * Bluetooth, location-settings and background flags, checked in that order. Extension helpers find
 * the hosting ComponentActivity and open this app's system settings page.
 */
package app.onboarding.presentation

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import resources.ChecklistLabels
import logging.AppLogger
import app.onboarding.presentation.OnboardingEvent.AskForDeviceLocationToTurnOn
import app.onboarding.presentation.OnboardingEvent.CheckPermissionsStateOnResume
import app.onboarding.presentation.OnboardingEvent.OnPermissionResult
import app.onboarding.presentation.OnboardingEvent.UpdateBackgroundLocationPermissionRationaleState
import app.onboarding.presentation.OnboardingEvent.UpdatePermissionRationaleForPermission
import app.permission.rationale.PermissionCardState
import app.permission.rationale.PermissionRationale
import app.resources3.StringResourceIds
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.accompanist.permissions.shouldShowRationale
import org.koin.androidx.compose.koinViewModel
import sensor.baseui.compose.CustomAppButton
import sensor.baseui.compose.ComposableLifecycle

/**
 * Renders the explanation text followed by one bulleted row per string resource id in
 * dropDownList, in list order; an empty list shows only the explanation.
 */
@Composable
fun DroppedDownListPermissionCard(
    modifier: Modifier = Modifier,
    @StringRes dropDownExplanation: Int,
    @StringRes dropDownList: List<Int>
){
    Column(
        modifier = modifier
    ) { 
        Text(
            text = stringResource(id = dropDownExplanation),
            style = MaterialTheme.typography.bodyMedium
        )
        // Each element is itself a string resource id, resolved by the row's Text below.
        dropDownList.forEach {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = ChecklistLabels.bulletIcon),
                    contentDescription = ""
                )
                Text(
                    text = stringResource(id = it),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * Draws one permission card: a header row with the card icon, title, main explanation and a toggle
 * icon, plus a dropdown that the toggle reveals beneath it.
 */
@Composable
fun PermissionInfoSection(
    modifier: Modifier = Modifier,
    permissionCardState: PermissionCardState
){
    // The remembered flag starts false, so every card starts collapsed; it survives recomposition
    // but resets when the card leaves composition.
    val isExpanded = remember {
        mutableStateOf(false)
    }
    // showError switches both the card icon tint and the title colour to the theme's error colour;
    // the main explanation keeps its default style.
    val textColor = if(permissionCardState.showError) {
        MaterialTheme.colorScheme.error
    }
    else {
        MaterialTheme.colorScheme.onSurface
    }
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(id = permissionCardState.permissionCardIcon),
                contentDescription = "",
                modifier = Modifier.padding(start = 8.dp, end = 8.dp),
                tint = textColor
            )
            // weight(1f) gives the text column all the row width left after the two icons, so the
            // toggle icon stays at the end.
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = permissionCardState.title),
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = textColor,
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(
                    text = stringResource(
                        id = permissionCardState.mainExplanation
                    ),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // Shows the collapse icon while expanded and the expand icon otherwise, so the icon
            // always reflects the current state.
            val icon = if(isExpanded.value)
                ChecklistLabels.collapseIcon
            else ChecklistLabels.expandIcon
            Icon(
                painter = painterResource(id = icon),
                contentDescription = "",
                modifier = Modifier.clickable {
                    // Flipping this one flag both swaps the toggle icon and drives the
                    // AnimatedVisibility below.
                    isExpanded.value = !isExpanded.value
                },
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
        // The divider and the dropdown appear and disappear together. The modifier given to the
        // header row is reused for the list, so both get the same padding.
        AnimatedVisibility(visible = isExpanded.value){
            HorizontalDivider()
            DroppedDownListPermissionCard(
                modifier = modifier,
                dropDownExplanation = permissionCardState.dropDownExplanation,
                dropDownList = permissionCardState.dropDownExplanationList
            )
        }
    }
}

/**
 * Stacks one card per state in a vertically scrollable column at 90% of the available width, with
 * a divider after each card, the last one included.
 */
@Composable
fun PermissionListWithExplanations(
    modifier: Modifier = Modifier,
    permissionCardList: List<PermissionCardState>
) {
    val localScrollScreen = rememberScrollState()
    Column(
        modifier = modifier
            .verticalScroll(localScrollScreen)
            .fillMaxWidth(0.9f)
            .background(MaterialTheme.colorScheme.surface),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Cards follow the order of permissionCardList; an empty list renders an empty scrolling
        // column.
        permissionCardList.forEach {
            PermissionInfoSection(
                modifier = Modifier
                    .padding(start = 8.dp, end = 16.dp)
                    .padding(vertical = 16.dp),
                permissionCardState = it
            )
            HorizontalDivider()
        }
    }
}

/**
 * Full-screen rationale with a title, an image, an explanation and one button. What the button
 * does is left entirely to takeUserToSettings.
 */
@Composable
fun PermissionRationaleScreen(
    modifier: Modifier = Modifier.background(MaterialTheme.colorScheme.background),
    permissionRationaleState: PermissionRationale,
    extra: Int = 0,
    takeUserToSettings: () -> Unit
){
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 48.dp)
            .padding(top = 12.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = permissionRationaleState.title),
                style = MaterialTheme.typography.titleLarge
            )
            Icon(
                painter = painterResource(id = permissionRationaleState.rationaleImage),
                contentDescription = "",
                modifier = Modifier
                    .padding(bottom = 32.dp)
                    .padding(top = 48.dp)
                    .size(50.dp),
                tint = if(permissionRationaleState.title == StringResourceIds.neutralRationaleTitle) {
                    MaterialTheme.colorScheme.onSurface
                }
                else {
                    MaterialTheme.colorScheme.error
                }
            )
            Text(
                text = stringResource(id = permissionRationaleState.explanationMessage),
                style = MaterialTheme.typography.bodyMedium.copy(textAlign = TextAlign.Center)
            )
        }
        // The label is fixed, while the click action comes from the caller; PermissionsScreen
        // passes either a new permission request or an app-settings launch.
        CustomAppButton(
            Modifier.fillMaxWidth(0.95f),
            onClick = takeUserToSettings,
            text = stringResource(StringResourceIds.rationaleButtonText),
        )
    }
}

/**
 * Walks the ContextWrapper chain through baseContext until it finds a ComponentActivity. It
 * returns null when the chain ends in a context that is neither type.
 */
fun Context.findComponentActivity(): ComponentActivity? = when (this) {
    is ComponentActivity -> this
    is ContextWrapper -> baseContext.findComponentActivity()
    else -> null
}

/**
 * Opens the system app-details page for this package, addressed by a URI with the "package" scheme
 * and this activity's package name.
 */
fun Activity.openAppSettings() {
    Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", packageName, null)
    ).also(::startActivity)
}

@OptIn(ExperimentalPermissionsApi::class, ExperimentalMaterial3Api::class)
@Composable
fun PermissionsScreen(
    viewModel: PermissionScreenViewModel = koinViewModel(),
    launcher: ActivityResultLauncher<Pair<Intent, Int>>,
) {
    // The required permissions, turned into a list below, decide which permissions the launcher
    // state tracks.
    val statePermission = viewModel.requiredPermissions
    val listPermissions by viewModel.permissionCardStateFlow.collectAsState()
    val isBluetoothEnabled = viewModel.bluetoothEnabledFlow
    val isLocationSettingsEnables = viewModel.locationSettingsFlow
    val requestBackgroundLocation = viewModel.backgroundRationaleFlow
    val permissionRationaleState = viewModel.permissionRationaleStates
    val context = LocalContext.current
    val activity = context.findComponentActivity()
    val statePermissionList = statePermission.toList()
    // With more than one permission, background location is filtered out. For example, [FINE,
    // COARSE, BACKGROUND] becomes [FINE, COARSE], so the launcher requests only the first two.
    val permissions = if(statePermissionList.size > 1){
        val filteredPermissions =  statePermissionList.filterNot {
            it == Manifest.permission.ACCESS_BACKGROUND_LOCATION
        }
        AppLogger.f("Number of permissions to ask: " +
                "${filteredPermissions.size} and the state one : ${statePermission.size}}")
        filteredPermissions
    }
    else {
        // When background location is the only permission left, it is reported to the view model
        // as not granted and still kept in the list. This call repeats on every composition where
        // the condition holds.
        if(statePermissionList.size == 1 &&
            statePermission.toList().contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
            viewModel.onEvent(OnPermissionResult(statePermission.first(), false))
        }
        statePermissionList
    }
    // The Accompanist state tracks each permission in the list. Its callback gets a map from
    // permission to granted, and each entry is forwarded as a separate OnPermissionResult event.
    val permissionLauncherState = rememberMultiplePermissionsState(
        permissions,
        onPermissionsResult = { permissionResultMap ->
            permissionResultMap.forEach {
                viewModel.onEvent(OnPermissionResult(it.key, it.value))
            }
        }
    )

    // Keyed on Unit, so showPermissionsDialog runs once when the screen enters composition and not
    // on later recompositions.
    LaunchedEffect(key1 = Unit) {
        viewModel.showPermissionsDialog()
    }

    // Re-checks on each ON_RESUME, for example after coming back from system settings or the
    // Bluetooth prompt. Changes made outside the app don't come through the launcher callback.
    ComposableLifecycle { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            viewModel.onEvent(CheckPermissionsStateOnResume)
        }
    }
    // Runs on every composition. Background location updates its own rationale state, while every
    // other permission updates its entry by name, keeping the view model in step with
    // Accompanist's shouldShowRationale.
    permissionLauncherState.permissions.forEach {
        if(it.permission == Manifest.permission.ACCESS_BACKGROUND_LOCATION){
            AppLogger.i("${it.permission}: ${it.status.shouldShowRationale}")
            viewModel.onEvent(UpdateBackgroundLocationPermissionRationaleState(it.status.shouldShowRationale))
        }
        else {
            viewModel.onEvent(
                UpdatePermissionRationaleForPermission(
                    it.permission,
                    it.status.shouldShowRationale
                ))
        }
        AppLogger.f("Permissions in the current list : ${it.permission} and should show rationale : ${it.status.shouldShowRationale}")
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 25.dp, bottom = 42.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Any pending rationale takes over the whole screen. Only the first is shown; the others
        // wait until it is no longer first in permissionRationaleState.
        when{
            permissionRationaleState.isNotEmpty() -> {
                val permissionRationaleStateElement = permissionRationaleState.first()
                PermissionRationaleScreen(
                    modifier = Modifier.fillMaxWidth(0.8f),
                    permissionRationaleState = permissionRationaleStateElement,
                    takeUserToSettings = {
                            if(permissionRationaleStateElement is PermissionRationale.BackgroundLocationPermissionRationale
                                && !permissionRationaleStateElement.hasTakenUserToLocationPermission){
                                permissionLauncherState.launchMultiplePermissionRequest()
                            } else if (activity != null) {
                                activity.openAppSettings()
                            }
                    }
                )            
            }
            else -> {
                Column(
                    modifier = Modifier
                        .fillMaxWidth(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(id = StringResourceIds.permissionsScreenTitle),
                        style = MaterialTheme.typography.titleLarge
                    )
                    Text(
                        text = stringResource(id = StringResourceIds.permissionsScreenDescription),
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .padding(vertical = 16.dp),
                        style = MaterialTheme.typography.bodyMedium.copy(textAlign = TextAlign.Center)
                    )
                }
                // weight(1f, fill = false) lets the card list shrink to its content but never grow
                // past the space left, so the button below stays on screen.
                PermissionListWithExplanations(
                    modifier = Modifier.weight(1f, fill = false),
                    permissionCardList = listPermissions
                )
                // Only the first true flag's branch runs, so each tap handles one step. If both
                // the Bluetooth and location flags are true, only the Bluetooth intent launches,
                // and the location step waits for a later tap. The permission request runs only
                // when all three flags are false.
                Button(
                    onClick = {
                        when{
                            isBluetoothEnabled.value -> {
                                // Hands the caller-supplied launcher the enable-Bluetooth intent
                                // paired with the Int 13044. How that Int is used depends on the
                                // launcher's contract.
                                launcher.launch(Pair(
                                    Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                                    13044
                                ))
                            }
                            isLocationSettingsEnables.value -> {
                                // The device-location prompt is left to the view model, which
                                // handles AskForDeviceLocationToTurnOn.
                                viewModel.onEvent(AskForDeviceLocationToTurnOn)
                            }
                            requestBackgroundLocation.value ->{
                                // Opens the system's battery optimization settings list; if no
                                // activity was found, nothing starts.
                                Intent().also { intent ->
                                    intent.action =
                                        Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                                    activity?.startActivity(intent)
                                }
                            }
                            else -> {
                                // Requests every permission in the filtered list at once, with
                                // results returning through onPermissionsResult above.
                                permissionLauncherState.launchMultiplePermissionRequest()
                            }
                        }
                    },
                    modifier = Modifier.padding(top = 16.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                    contentPadding = PaddingValues(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 14.dp)
                ) {
                    Text(text = stringResource(id = StringResourceIds.permissionsButtonText))
                }
            }
        }
    }
}
