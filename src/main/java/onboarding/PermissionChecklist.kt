/*
 * Builds the permission cards for the onboarding checklist in a fixed order: bluetooth, location,
 * activity recognition, storage, power and background. Each card pairs string resource ids and a
 * label with a list of note ids, and sets showError when its permission or setting is missing.
 * Every error flag also requires onboarding to be complete, so no card shows an error before
 * onboarding finishes. The cards are rebuilt on each getItems call, so the flags reflect the
 * permission state at that moment.
 */
package onboarding

import android.Manifest
import android.os.Build
import app.device.PreferenceStore
import app.device.UserPermissionsChecker
import app.permission.rationale.PermissionCardState
import app.resources3.StringResourceIds
import resources.ChecklistLabels
import com.quaravik.sensor.basedata.AuthDataSource

class PermissionChecklist(
    private val authDataSource: AuthDataSource,
    private val userPermissionsChecker: UserPermissionsChecker,
    private val preferenceUtil: PreferenceStore,
) {
    /**
     * The location error only applies from Android Q (API 29), where background location is a
     * separate permission. Below Q this card never shows an error.
     */
    private fun buildLocationItem(): PermissionCardState {
        return PermissionCardState(
            StringResourceIds.LOCATION,
            ChecklistLabels.LOCATION,
            StringResourceIds.LOCATION_ALWAYS_BODY,
            StringResourceIds.LOCATION_ALWAYS_RESTRICTED,
            listOf(
                StringResourceIds.LOCATION_ALWAYS_NOTE_ANDROID_OS,
                StringResourceIds.LOCATION_ALWAYS_NOTE_ANDROID_APP,
                StringResourceIds.LOCATION_ALWAYS_NOTE_ANDROID_EXTERNAL
            ),
            showError = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    !userPermissionsChecker.hasBackgroundLocationPermission() && authDataSource.isOnBoardingComplete
        )
    }

    /**
     * The background error only applies from Android P (API 28). Once the outer P check passes,
     * the flag comes down to isBackgroundUnrestricted() being false while onboarding is complete.
     */
    private fun buildBackgroundItem(): PermissionCardState {
        return PermissionCardState(
            StringResourceIds.BACKGROUND_RESTRICTED,
            ChecklistLabels.BACKGROUND,
            StringResourceIds.APP_BACKGROUND_BODY,
            StringResourceIds.APP_BACKGROUND_RESTRICTED,
            listOf(
                StringResourceIds.APP_BACKGROUND_NOTE_ANDROID_APP,
                StringResourceIds.APP_BACKGROUND_NOTE_ANDROID_EXTERNAL
            ),
            showError = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                    (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) || !userPermissionsChecker.isBackgroundUnrestricted())
                    && authDataSource.isOnBoardingComplete
        )
    }

    /**
     * Returns a new list on each call; no card state is cached between calls.
     */
    fun getItems(): List<PermissionCardState> {
        return buildItems()
    }

    /**
     * The order of this list is the order of the cards in the result.
     */
    private fun buildItems(): List<PermissionCardState> {
        return listOf(
            buildBluetoothItem(),
            buildLocationItem(),
            buildActivityItem(),
            buildStorageItem(),
            buildPowerItem(),
            buildBackgroundItem()
        )
    }

    /**
     * Checks READ_EXTERNAL_STORAGE through the generic hasPermission call, with no SDK version
     * condition.
     */
    private fun buildStorageItem(): PermissionCardState {
        return PermissionCardState(
            StringResourceIds.READ_EXTERNAL_STORAGE,
            ChecklistLabels.STORAGE,
            StringResourceIds.READ_EXTERNAL_STORAGE_BODY,
            StringResourceIds.READ_EXTERNAL_STORAGE_RESTRICTED,
            listOf(StringResourceIds.READ_EXTERNAL_STORAGE_NOTE_ANDROID_APP),
            showError = !userPermissionsChecker.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && authDataSource.isOnBoardingComplete
        )
    }

    /**
     * Shows an error when activity recognition is not granted, with no SDK version condition in
     * this flag.
     */
    private fun buildActivityItem(): PermissionCardState {
        return PermissionCardState(
            StringResourceIds.ACTIVITY_RECOGNITION,
            ChecklistLabels.ACTIVITY_RECOGNITION,
            StringResourceIds.ACTIVITY_RECOGNITION_BODY,
            StringResourceIds.ACTIVITY_RECOGNITION_RESTRICTED,
            listOf(StringResourceIds.ACTIVITY_RECOGNITION_NOTE_android_os),
            showError = !userPermissionsChecker.hasActivityRecognitionPermission()
                    && authDataSource.isOnBoardingComplete
        )
    }

    /**
     * The notes include both the below-S and the S-or-higher variants. The error flag itself does
     * not depend on the SDK version, only on hasBluetoothPermissions and onboarding.
     */
    private fun buildBluetoothItem(): PermissionCardState {
        return PermissionCardState(
            StringResourceIds.BLUETOOTH,
            ChecklistLabels.BLUETOOTH,
            StringResourceIds.BLUETOOTH_BODY,
            StringResourceIds.BLUETOOTH_RESTRICTED,
            listOf(
                StringResourceIds.BLUETOOTH_NOTE_ANDROID_APP,
                StringResourceIds.BLUETOOTH_NOTE_ANDROID_OS,
                StringResourceIds.BLUETOOTH_NOTE_ANDROID_VERSION_BELOW_S,
                StringResourceIds.BLUETOOTH_NOTE_ANDROID_VERSION_S_OR_HIGHER
            ),
            showError = !userPermissionsChecker.hasBluetoothPermissions()
                    && authDataSource.isOnBoardingComplete
        )
    }

    /**
     * Shows an error while the app is still subject to battery optimisation after onboarding.
     */
    private fun buildPowerItem(): PermissionCardState {
        return PermissionCardState(
            StringResourceIds.POWER,
            ChecklistLabels.POWER,
            StringResourceIds.POWER_BODY,
            StringResourceIds.POWER_RESTRICTED,
            listOf(
                StringResourceIds.POWER_NOTE_ANDROID_OS,
                StringResourceIds.POWER_NOTE_ANDROID_APP,
                StringResourceIds.POWER_NOTE_ANDROID_EXTERNAL
            ),
            showError = !userPermissionsChecker.isBatteryOptimisationIgnored()
                    && authDataSource.isOnBoardingComplete,
        )
    }
}
