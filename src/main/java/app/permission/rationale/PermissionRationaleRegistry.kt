/*
 * Maps a permission name to a ready-made rationale holding the resource ids for its title, message
 * and image. Each entry is built once when the registry is created, and the same instance is
 * returned on every lookup, so callers asking for the same permission share one object. Any
 * permission not listed falls back to the fine-location rationale, so getRationale always returns
 * a value.
 */
package app.permission.rationale

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.BLUETOOTH_ADVERTISE
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.READ_PHONE_STATE
import resources.ChecklistLabels
import app.resources3.StringResourceIds

class PermissionRationaleRegistry: PermissionRationaleFactory {
    /**
     * The fine-location text and image; also the fallback for unmatched permissions.
     */
    private val fineLocationRationale = PermissionRationale.PermissionRationaleState(
        permissionString = arrayOf(ACCESS_FINE_LOCATION),
        explanationMessage = StringResourceIds.fineLocationRationaleMessage,
        title = StringResourceIds.fineLocationRationaleTitle,
        rationaleImage = ChecklistLabels.fineLocationRationaleImage
    )
    /**
     * One shared entry covers connect, scan and advertise, so its permissionString lists all three
     * and any one of them maps here.
     */
    private val bluetoothConnectRationale = PermissionRationale.PermissionRationaleState(
        permissionString = arrayOf(BLUETOOTH_CONNECT, BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE),
        explanationMessage = StringResourceIds.bluetoothRationaleMessage,
        title = StringResourceIds.bluetoothRationaleTitle,
        rationaleImage = ChecklistLabels.bluetoothRationaleImage
    )
    private val activityRecognitionRationale = PermissionRationale.PermissionRationaleState(
        permissionString = arrayOf(ACTIVITY_RECOGNITION),
        explanationMessage = StringResourceIds.activityRecognitionRationaleMessage,
        title = StringResourceIds.activityRecognitionRationaleTitle,
        rationaleImage = ChecklistLabels.activityRecognitionRationaleImage
    )
    private val phoneStateRationale = PermissionRationale.PermissionRationaleState(
        permissionString = arrayOf(READ_PHONE_STATE),
        explanationMessage = StringResourceIds.phoneStateRationaleMessage,
        title = StringResourceIds.phoneStateRationaleTitle,
        rationaleImage = ChecklistLabels.phoneStateRationaleImage
    )
    /**
     * The only entry that uses the background-location subtype; its extra flag is left at its
     * default of false.
     */
    private val backgroundLocationRationale = PermissionRationale.BackgroundLocationPermissionRationale(
        permissionString = arrayOf(ACCESS_BACKGROUND_LOCATION),
        explanationMessage = StringResourceIds.backgroundLocationRationaleMessage,
        title = StringResourceIds.backgroundLocationRationaleTitle,
        rationaleImage = ChecklistLabels.backgroundLocationRationaleImage
    )
    private val postNotificationsRationale = PermissionRationale.PermissionRationaleState(
        permissionString = arrayOf(POST_NOTIFICATIONS),
        explanationMessage = StringResourceIds.postNotificationsRationaleMessage,
        title = StringResourceIds.postNotificationsRationaleTitle,
        rationaleImage = ChecklistLabels.postNotificationsRationaleImage
    )

    /**
     * Resolves by exact string match in a when expression. For example, BLUETOOTH_SCAN returns
     * bluetoothConnectRationale, whose permissionString also names BLUETOOTH_CONNECT and
     * BLUETOOTH_ADVERTISE. An unlisted name such as REQUEST_IGNORE_BATTERY_OPTIMIZATIONS takes the
     * else branch and yields the fine-location text.
     */
    override fun getRationale(permission: String): PermissionRationale {
        return when (permission) {
            ACCESS_FINE_LOCATION -> fineLocationRationale
            BLUETOOTH_CONNECT, BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE -> bluetoothConnectRationale
            ACTIVITY_RECOGNITION -> activityRecognitionRationale
            READ_PHONE_STATE -> phoneStateRationale
            ACCESS_BACKGROUND_LOCATION -> backgroundLocationRationale
            POST_NOTIFICATIONS -> postNotificationsRationale
            else -> fineLocationRationale
        }
    }

}
