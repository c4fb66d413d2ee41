/*
 * Drives one runtime permission request and what follows it. requestPermission skips ahead when
 * every entry in permissionsToAsk is already held. Otherwise it sends a request analytics event
 * and asks through either the activity's special flows or the system dialog. The answer comes back
 * through onRequestPermissionsResult, which logs analytics and then calls dispatchRequest to
 * advance the shared RequestPermissionsControl. The AskedPermissionsStore links calls over time:
 * askPermissions records each permission as asked, and wasAsked and isRationaleRequired read that
 * record on later attempts.
 */
package app.permissions

import android.Manifest
import android.os.Build
import analytics.Analytics
import app.device.UserPermissionsChecker
import logging.AppLogger
import com.daldevo.abstractionsutils.utils.AnalyticsService
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class AbstractPermission(
    private val userPermissionsChecker: UserPermissionsChecker,
    private val askedPermissions: AskedPermissionsStore,
    private val permissionsActivitySupport: PermissionActivitySupport,
    override val requestCode: Int,
    open val permissionsToAsk: Array<String>,
    private val trackEvents : Boolean,
) : PermissionState, KoinComponent {

    private val defaultName: String = "NotDefined"

    abstract fun getPermissionName(): String

    /**
     * True only for request codes 33046 and 13044; isRationaleRequired starts its fold from this
     * value, so such requests always take the activity path.
     */
    private fun isBluetoothRequest(): Boolean {
        return requestCode == 33046 || requestCode == 13044
    }

    /**
     * Resolved from Koin lazily on first use, so the first analytics event needs Koin to be
     * running.
     */
    val utils: AnalyticsService by inject()

    private fun sendRequestEvent(){
        val parameters = JSONObject()
            .put("Permission",
                getPermissionName()
            )
        utils.trackEvent(
            AnalyticsService.TrackedEvent.RequestPermission,
            parameters
        )
    }

    private fun sendResponseEvent(status: Boolean) {
        val parameters = JSONObject()
            .put("Permission",getPermissionName())
            .put("Accepted",status)
        utils.trackEvent(
            AnalyticsService.TrackedEvent.RespondedToPermissionRequest,
            parameters
        )
    }

    override fun onRequestPermissionsResult(
        grantResults: IntArray,
        requestPermissionsControl: RequestPermissionsControl,
        after: AfterRequestCallback,
        requestPermissionSupport: RequestPermissionSupport,
    ) {
        // The response event below reports isGranted(), a live check of every permission, while
        // tracking and dispatch use this value taken from grantResults.
        val allGranted = allGranted(grantResults)
        sendResponseEvent(isGranted())
        sendTrackingEvent(allGranted)
        dispatchRequest(allGranted, requestPermissionsControl)
    }

    /**
     * Only when nothing is missing does this call dispatchRequest directly; after a request is
     * sent, the flow resumes in onRequestPermissionsResult.
     */
    override fun requestPermission(requestPermissionsControl: RequestPermissionsControl) {
        if (isMissing()) {
            sendRequestEvent()
            if (isRationaleRequired()) {
                requestFromActivity()
            } else {
                askPermissions()
            }
        } else {
            dispatchRequest(true, requestPermissionsControl)
        }
    }

    open fun dispatchRequest(
        allGranted: Boolean,
        requestPermissionsControl: RequestPermissionsControl,
    ) {
        // The default continuation ignores allGranted and lets the control pick the next
        // permission.
        requestPermissionsControl.askNextPermission(this)
    }

    open fun isMissing(): Boolean {
        return !isGranted()
    }

    fun allGranted(grantResults: IntArray): Boolean {
        return grantResults.size == 1 && grantResults[0] == 1
    }

    /**
     * Folds hasPermission over every entry, so it is true only when all are held; an empty array
     * yields true, which makes isMissing false.
     */
    open fun isGranted(): Boolean {
        return permissionsToAsk
            .map { userPermissionsChecker.hasPermission(it) }
            .fold(true) { acc, permission -> acc && permission }
    }

    // Asked before: no rationale is to be shown and the permission is recorded as asked
    fun wasAsked(permission: String): Boolean {
        return !permissionsActivitySupport.shouldShowRationale(permission)
                && askedPermissions.get(permission)
    }

    /**
     * Only the first entry picks the label, so with tracking on the array must not be empty, since
     * first() throws on an empty array; permissions outside the five listed map to an empty label
     * and send nothing.
     */
    open fun sendTrackingEvent(allGranted: Boolean) {
        if(trackEvents){
            val permissionName = when (permissionsToAsk.first()) {
                Manifest.permission.POST_NOTIFICATIONS -> "Push Notification"
                Manifest.permission.ACCESS_FINE_LOCATION -> "Precise Location"
                Manifest.permission.BLUETOOTH -> "Bluetooth"
                Manifest.permission.READ_PHONE_STATE -> "State"
                Manifest.permission.ACTIVITY_RECOGNITION -> "Physical activity"
                else -> ""
            }
            if(permissionName.isNotEmpty()) {
                Analytics.logEvent(
                    "Permission requested",
                    mapOf("Permission" to permissionName, "Accepted" to allGranted)
                )
            }
        }
    }

    /**
     * The request code picks the flow: 13037 asks for precise location on SDK 31 and above and for
     * legacy background location below it, while 33046 asks to enable Bluetooth while Bluetooth
     * permissions are lacking and otherwise goes to the system request with 33046; 13043, 13039
     * and any other code show the generic dialog.
     */
    open fun requestFromActivity() {
        when (requestCode) {
            13037 -> if(Build.VERSION.SDK_INT >= 31) permissionsActivitySupport.requestPreciseLocation() else permissionsActivitySupport.requestBackgroundLocationLegacy()
            13042 -> permissionsActivitySupport.requestBackgroundLocation()
            13044 -> permissionsActivitySupport.requestBluetoothEnable()
            33046 -> if (!userPermissionsChecker.hasBluetoothPermissions()) permissionsActivitySupport.requestBluetoothEnable() else permissionsActivitySupport.requestPermissionsFromSystem(permissionsToAsk, 33046)
            13043 -> permissionsActivitySupport.showPermissionDialog()
            13039 -> permissionsActivitySupport.showPermissionDialog()
            else -> permissionsActivitySupport.showPermissionDialog()
        }
    }

    open fun askPermissions() {
        permissionsToAsk.forEach {
            // Marks each permission in the store before the system prompt, which is what later
            // lets wasAsked return true.
            askedPermissions.setPermissionGranted(it, true)
            AppLogger.log("PERMISSIONS SHOULD BE ASKED: $it")
        }
        permissionsActivitySupport.requestPermissionsFromSystem(
            permissionsToAsk,
            requestCode
        )
    }

    // Bluetooth requests always go through the activity; otherwise any denied permission asked before does
    open fun isRationaleRequired(): Boolean =
        permissionsToAsk.fold(isBluetoothRequest()) { acc, permission ->
            !userPermissionsChecker.hasPermission(permission) && wasAsked(permission) || acc
        }
}
