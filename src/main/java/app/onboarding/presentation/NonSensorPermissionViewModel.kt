/*
 * Builds the list of permission rationales still to show and retires them as the screen reports
 * results. It calls onPermissionsAsked once nothing is pending. At construction it reads the
 * permission types for the device's SDK version. If the first type lacks its permissions, it adds
 * the rationale for that type's first permission to a Compose state list. Each result event is
 * logged to analytics and then removes the matching rationale.
 */
package app.onboarding.presentation

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import app.device.DeviceUtils
import app.permission.rationale.PermissionRationale
import app.permission.rationale.PermissionRationaleFactory
import app.permissions.PermissionRequestStateController
import com.daldevo.abstractionsutils.utils.AnalyticsService
import org.json.JSONObject

/**
 * What the non-sensor permission screen tells its view model: the permission whose request was
 * answered.
 */
sealed class MileagePurchaseContract {
    data class RationaleSelected(val permission: String) : MileagePurchaseContract()
}

class NonSensorPermissionViewModel(
    permissionRequestStateController: PermissionRequestStateController,
    private val permissionRationaleFactory: PermissionRationaleFactory,
    private val onPermissionsAsked: () -> Unit,
    private val analytics: AnalyticsService?
): ViewModel() {
    /**
     * listOf wraps the one collection, so the loop below runs exactly once and only the first
     * permission type is ever examined.
     */
    private val permissionRationales = listOf(
        permissionRequestStateController.permissionTypesForVersion(DeviceUtils.getSdkVersion())
    )

    /**
     * A snapshot state list, so composables reading it recompose on each add or remove.
     */
    val pendingRationales = mutableStateListOf<PermissionRationale>()

    init {
        permissionRationales.forEach { collection ->
            if(collection.isNotEmpty() && !collection.first().hasPermissionsGranted()) {
                pendingRationales.add(
                    permissionRationaleFactory.getRationale(
                        permission = collection.first().permissionsToAsk.first()
                    )
                )
            }
        }

        if(pendingRationales.isEmpty()) {
            onPermissionsAsked()
        }
    }

    fun handleEvent(event: MileagePurchaseContract) {
        when(event) {
            is MileagePurchaseContract.RationaleSelected -> {
                val rationale = permissionRationaleFactory.getRationale(event.permission)
                val parameters = JSONObject()
                parameters.put(event.permission, rationale)
                analytics?.trackEvent(
                    AnalyticsService.TrackedEvent.RequestPermission,
                    parameters
                )

                // Removal relies on the factory returning an equal rationale for the reported
                // permission. A group reports several names, and only one of them matches. Later
                // events return false, so onPermissionsAsked is not called again after the list is
                // already empty.
                val removed = pendingRationales.remove(rationale)

                if(removed && pendingRationales.isEmpty()) {
                    onPermissionsAsked()
                }
            }
        }
    }
}
