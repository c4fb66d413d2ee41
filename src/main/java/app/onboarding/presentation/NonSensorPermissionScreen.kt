/*
 * Shows the rationale for the first pending permission group and launches the runtime request for
 * that group's permissions when its action is tapped. Each permission name in the result goes back
 * to the caller. The container supplies the view model's observable pending list and turns each
 * result into a RationaleSelected event, so the screen recomposes as rationales are removed. An
 * empty list draws nothing.
 */
package app.onboarding.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.permission.rationale.PermissionRationale
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import org.koin.androidx.compose.koinViewModel

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun NonSensorPermissionScreen(
    rationaleToShow: List<PermissionRationale>,
    onPermissionResult: (String) -> Unit
) {
    if (rationaleToShow.isNotEmpty()) {
        val pendingRationale = rationaleToShow.first()

        // The result map holds every requested permission with its grant flag, so each name is
        // reported whether it was granted or denied.
        val requestPermissions = rememberMultiplePermissionsState(rationaleToShow.first().permissionString.toList()) { deniedMap ->
            deniedMap.forEach { onPermissionResult(it.key) }
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            PermissionRationaleScreen(
                modifier = Modifier.fillMaxWidth(0.8f),
                permissionRationaleState = pendingRationale,
                takeUserToSettings = { requestPermissions.launchMultiplePermissionRequest() }
            )
        }
    }
}

@Composable
fun NonSensorPermissionScreenContainer(viewModel: NonSensorPermissionViewModel = koinViewModel()) {
    NonSensorPermissionScreen(
        rationaleToShow = viewModel.pendingRationales,
        onPermissionResult = { viewModel.handleEvent(MileagePurchaseContract.RationaleSelected(it)) }
    )
}
