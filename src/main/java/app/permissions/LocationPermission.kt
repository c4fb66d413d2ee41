/*
 * Location request that checks the device's location state after each answer instead of moving
 * straight to the next permission. dispatchRequest tries, in order, to get location services on,
 * then precise location, then background location, then the next queued request, and ends the flow
 * when none of these applies. The skipRationale flag is passed to the base class as trackEvents.
 */
package app.permissions

import android.os.Build
import app.device.UserPermissionsChecker

class LocationPermission(
    private val userPermissionsChecker: UserPermissionsChecker,
    private val askedPermissions: AskedPermissionsStore,
    private val permissionsActivitySupport: PermissionActivitySupport,
    override val requestCode: Int = 13037,
    override val permissionsToAsk: Array<String>,
    private val requestPermissionSupport : RequestPermissionSupport,
    private val skipRationale : Boolean = true,
) : AbstractPermission(
    userPermissionsChecker = userPermissionsChecker,
    askedPermissions = askedPermissions,
    permissionsActivitySupport = permissionsActivitySupport,
    requestCode = requestCode,
    permissionsToAsk = permissionsToAsk,
    trackEvents = skipRationale
) {

    override fun getPermissionName(): String {
        return "Location"
    }

    override fun dispatchRequest(
        allGranted: Boolean,
        requestPermissionsControl: RequestPermissionsControl,
    ) {
        // May be null: the branch that continues the chain checks for it, while the first branch
        // passes it on as it is.
        val currentRequest = requestPermissionsControl.nextPermission(this)
        // Branch order matters: while services are off, nothing else is tried, and the precise and
        // background steps run only while isLocationRequestedOnce reports false.
        if (!userPermissionsChecker.isLocationEnabled()) {
            requestPermissionSupport.requestPermissions(requestPermissionsControl,currentRequest)
        } else if (!userPermissionsChecker.hasFineLocation() && !permissionsActivitySupport.isLocationRequestedOnce()) {
            permissionsActivitySupport.requestPreciseLocation()
        } else if (userPermissionsChecker.hasFineLocation() && !userPermissionsChecker.hasBackgroundLocationPermission() && !allGranted && !permissionsActivitySupport.isLocationRequestedOnce()) {
            if(Build.VERSION.SDK_INT >= 31) permissionsActivitySupport.requestPreciseLocation() else permissionsActivitySupport.requestBackgroundLocationLegacy()
        } else if (currentRequest != null && userPermissionsChecker.hasFineLocation()){
            currentRequest.requestPermission(requestPermissionsControl)
        } else {
            // Reached when no next request exists or fine location is still missing; success needs
            // both base permissions and location services to be on.
            if (userPermissionsChecker.hasBasePermissions() && userPermissionsChecker.isLocationEnabled()) {
                requestPermissionsControl.finishFlow(true)
            } else {
                requestPermissionsControl.finishFlow(false)
            }

        }
    }

}
