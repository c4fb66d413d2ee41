package app.permissions

import app.device.DeviceUtils
import app.device.UserPermissionsChecker
import logging.AppLogger

class PermissionRequestQueue(
    private val after: AfterRequestCallback,
    private val permissionActivitySupport: PermissionActivitySupport,
    private val userPermissionsChecker: UserPermissionsChecker,
    requestNonMandatoryPermissionSupport: RequestNonMandatoryPermissionSupport
) : PermissionRequester {

    /**
     * Built once for the device SDK, so the set stays fixed for the queue's lifetime.
     */
    private val requests: Array<BasePermissionRequest> =
        requestNonMandatoryPermissionSupport.createRequests(DeviceUtils.getSdkVersion())

    private var requestInProgress = false

    override fun requestAll() {
        requestInProgress = true
        AppLogger.log("the number of nnp to ask ${requests.size}")
        for ((index, request) in requests.withIndex()) {
            // onComplete runs on the last iteration before that group is requested.
            if (requests.size == (index + 1)) {
                after.onComplete()
            }
            requestGroup(request)
        }
    }

    private fun requestGroup(request: BasePermissionRequest) {
        // Decided per permission: the first one needing no rationale sends the whole group's
        // request once.
        for (permission in request.permissionsToAsk) {
            if (!permissionActivitySupport.shouldShowRationale(permission)) {
                permissionActivitySupport.requestPermissionsFromSystem(
                    request.permissionsToAsk,
                    request.requestCode
                )
                return
            } else {
                permissionActivitySupport.showPermissionDialog()
            }
        }
    }

    override fun hasPending(): Boolean {
        // Pending whenever any requests exist and none was sent yet. It does not check whether
        // they were granted.
        return requests.isNotEmpty() && !requestInProgress
    }

}
