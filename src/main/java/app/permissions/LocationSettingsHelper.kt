/*
 * Checks, through the Play services settings client, whether device location settings meet a
 * high-accuracy request that also needs BLE scanning. Both check methods build that request and
 * return the pending task. requestLocationSettings then either launches the system resolution
 * dialog or hands the permission state back to the RequestPermissionsControl through continueFlow,
 * while resolveLocationSettings can only launch the dialog. Those two need the constructor's
 * activity.
 */
package app.permissions

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.Task
import app.device.UserPermissionsChecker

internal class LocationSettingsHelper(
    private val activity: FragmentActivity? = null
) : LocationServiceStarter {

    /**
     * Asks for updates every 10000 ms, never faster than 5000 ms, at high accuracy; the request is
     * only used as the requirement the settings check measures against.
     */
    private fun buildLocationRequest(): LocationRequest {
        return LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(10000)
            .setFastestInterval(5000)
    }

    /**
     * setAlwaysShow(true) marks location as required to continue, which affects how the resolution
     * dialog is worded, and setNeedBle(true) adds BLE scanning to what must be enabled; callers
     * call build().
     */
    private fun buildSettingsRequest(request: LocationRequest): LocationSettingsRequest.Builder {
        return LocationSettingsRequest.Builder()
            .addLocationRequest(request)
            .setAlwaysShow(true)
            .setNeedBle(true)
    }

    private fun finishPermissionRequest(
        requestPermissionsControl: RequestPermissionsControl,
        permissionState: PermissionState?
    ) {
        requestPermissionsControl.continueFlow(permissionState)
    }

    // Continues the permission flow unless the user is asked to resolve the location settings.
    private fun handleSettingsResult(
        requestPermissionsControl: RequestPermissionsControl,
        permissionState: PermissionState?,
        result: Task<LocationSettingsResponse?>
    ) {
        try {
            // This runs in the completion listener, so the task is finished: success returns and
            // continues the flow, and a failure holding an ApiException is thrown as that type.
            result.getResult(ApiException::class.java)
            finishPermissionRequest(requestPermissionsControl, permissionState)
        } catch (exception: ApiException) {
            // A status code matched by no other branch below continues the flow.
            when (exception.statusCode) {
                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                    finishPermissionRequest(requestPermissionsControl, permissionState)
                }
                // Starts the resolution dialog for result code 33037 without continuing the flow
                // here. activity is non-null because this path is reached only through
                // requestLocationSettings inside activity?.let.
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                    (exception as ResolvableApiException)
                        .startResolutionForResult(
                            activity!!,
                            33037
                        )
                } catch (e: IntentSender.SendIntentException) {
                    // If the dialog cannot be sent, or the exception is not resolvable, the flow
                    // continues as if the settings were met.
                    finishPermissionRequest(requestPermissionsControl, permissionState)
                } catch (e: ClassCastException) {
                    finishPermissionRequest(requestPermissionsControl, permissionState)
                }
                LocationSettingsStatusCodes.SUCCESS -> {
                    finishPermissionRequest(requestPermissionsControl, permissionState)
                }
                else -> {
                    finishPermissionRequest(requestPermissionsControl, permissionState)
                }
            }
        }
    }

    /**
     * Like handleSettingsResult but with no flow to continue: only a resolvable
     * RESOLUTION_REQUIRED failure has an effect, and every other outcome, including a failure to
     * start the dialog, is dropped.
     */
    private fun handleSettingsResolution(result: Task<LocationSettingsResponse?>) {
        try {
            result.getResult(ApiException::class.java)
        } catch (exception: ApiException) {
            when (exception.statusCode) {
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                    (exception as ResolvableApiException)
                        .startResolutionForResult(
                            activity!!,
                            33037
                        )
                } catch (e: IntentSender.SendIntentException) {
                } catch (e: ClassCastException) {
                }
            }
        }
    }

    override fun resolveLocationSettings() {
        activity?.let {
            checkLocationSettings(it)
                .addOnCompleteListener { task1 ->
                    handleSettingsResolution(
                        task1
                    )
                }
        }
    }

    override fun checkLocationSettings(activity: Activity): Task<LocationSettingsResponse?> {

        val settingsRequest = buildLocationRequest().let { settingsRequest ->
            buildSettingsRequest(settingsRequest)
        }

        return LocationServices.getSettingsClient(activity)
            .checkLocationSettings(settingsRequest.build())
    }

    /**
     * With a null activity no check runs and requestPermissionsControl is not called back from
     * here.
     */
    override fun requestLocationSettings(
        requestPermissionsControl: RequestPermissionsControl,
        permissionState: PermissionState?,
        userPermissionsChecker: UserPermissionsChecker
    ) {
        activity?.let {
            checkLocationSettings(it)
                .addOnCompleteListener { task1 ->
                    handleSettingsResult(
                        requestPermissionsControl, permissionState,
                        task1
                    )
                }
        }
    }

    /**
     * Needs only a Context, so it works when the helper holds no activity; it returns the task
     * without handling its result.
     */
    override fun checkLocationSettingsForContext(context: Context): Task<LocationSettingsResponse?> {
        val settingsRequest = buildLocationRequest().let { settingsRequest ->
            buildSettingsRequest(settingsRequest)
        }

        return LocationServices.getSettingsClient(context)
            .checkLocationSettings(settingsRequest.build())
    }
}
