/*
 * Walks an ordered array of permission states: askFirstPermission asks the first, system results
 * go by request code to the matching state with this control, and states move on through
 * askNextPermission or continueFlow. The AfterRequestCallback fires once the checker reports
 * everything met or no state is left.
 */
package app.permissions

import app.device.UserPermissionsChecker
import logging.AppLogger

internal class PermissionRequestFlow(
    private val after: AfterRequestCallback,
    private val userPermissionsChecker: UserPermissionsChecker,
    private val requestPermissionSupport: RequestPermissionSupport,
    private var permissionsToAsk: Array<PermissionState>
) : RequestPermissionsControl {

    // Falls back to the first permission when no request code matches.
    private fun findPermissionByCode(code: Int): PermissionState {
        return permissionsToAsk.firstOrNull { it.requestCode == code }
            ?: permissionsToAsk.first()
    }

    override fun finishFlow(granted: Boolean) {
        after.onFinished(granted)
    }

    override fun askFirstPermission() {
        // first() throws on an empty array, so at least one state is required.
        permissionsToAsk.first().requestPermission(this)
    }

    override fun onPermissionResult(requestCode: Int, grantResults: IntArray) {
        findPermissionByCode(requestCode).onRequestPermissionsResult(
            grantResults,
            this,
            after,
            requestPermissionSupport
        )
    }

    override fun nextPermission(currentPermissionType: PermissionState): PermissionState? {
        // After the last state getOrNull gives null, which ends the flow; a state not in the array
        // has index -1, so the first state comes next.
        return permissionsToAsk.getOrNull(permissionsToAsk.indexOf(currentPermissionType) + 1)
    }

    override fun askNextPermission(previousPermissionAsked: PermissionState) {
        continueFlow(nextPermission(previousPermissionAsked))
    }

    override fun continueFlow(permissionType: PermissionState?) {
        if (!userPermissionsChecker.refreshPermissionFlow() && permissionType != null) {
            AppLogger.info("Not all permissions met yet")
            permissionType.requestPermission(this)
        } else {
            AppLogger.info("has all permissions met")
            finishFlow(userPermissionsChecker.refreshPermissionFlow())
        }
    }
}
