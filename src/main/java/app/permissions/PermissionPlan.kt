/*
 * Owns one instance of each permission object, all built on the same checker, asked-permissions
 * store and activity support, and hands out an ordered array of them for a given SDK level. The
 * two location permissions are made through createPermission, which also gives them this plan as
 * their RequestPermissionSupport. requestPermissions does not ask anything itself: it starts the
 * location settings check through the LocationServiceStarter, which later passes the permission
 * state back to the RequestPermissionsControl.
 */
package app.permissions

import android.Manifest
import android.bluetooth.BluetoothAdapter
import app.device.UserPermissionsChecker

class PermissionPlan(
    private val userPermissionsChecker: UserPermissionsChecker,
    private val askedPermissions: AskedPermissionsStore,
    private val permissionActivitySupport: PermissionActivitySupport,
    private val startLocationService: LocationServiceStarter
) : RequestPermissionSupport {
    /**
     * Codes passed here line up with those PermissionDialogs sends: 13037 for fine location, 13042
     * for background location.
     */
    private fun createPermission(
        permissionsToAsk: Array<String>,
        requestCode: Int
    ): LocationPermission {
        return LocationPermission(
            userPermissionsChecker,
            askedPermissions,
            permissionActivitySupport,
            requestCode,
            permissionsToAsk,
            this
        )
    }

    companion object

    private val callStatePermission: AbstractPermission = CallStatePermission(
        userPermissionsChecker,
        askedPermissions,
        permissionActivitySupport
    )

    private val bluetoothPermission: AbstractPermission = BluetoothPermission(
        userPermissionsChecker,
        askedPermissions,
        permissionActivitySupport,
        13041,
        arrayOf(Manifest.permission.BLUETOOTH)
    )

    private val bluetoothConnectPermission: AbstractPermission = BluetoothPermission(
        userPermissionsChecker,
        askedPermissions,
        permissionActivitySupport,
        13043,
        arrayOf(
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE
        )
    )

    /**
     * The entry in permissionsToAsk is an intent action, not a manifest permission; 13044 is also
     * the code requestBluetoothEnable launches with.
     */
    private val bluetoothEnablePermission: AbstractPermission =
        BluetoothEnabledPermission(
            userPermissionsChecker,
            askedPermissions,
            permissionActivitySupport,
            13044,
            arrayOf(
                BluetoothAdapter.ACTION_REQUEST_ENABLE
            )
        )

    private val batteryOptimizationPermission: AbstractPermission = UnrestrictedBatteryPermission(
        userPermissionsChecker,
        askedPermissions,
        permissionActivitySupport,
        33046
    )
    private val activityRecognitionPermission: AbstractPermission = ActivityRecognitionPermission(
        userPermissionsChecker,
        askedPermissions,
        permissionActivitySupport
    )
    private val backgroundLocationPermission: LocationPermission = createPermission(
        arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
        13042
    )

    private val fineLocationPermission: LocationPermission =
        createPermission(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 13037)

    // Permissions are asked in this order; the set depends on the given SDK level.
    override fun permissionsForVersion(sdkVersion: Int): Array<PermissionState> {
        // Example: SDK 30 takes the >= 29 branch, seven entries, with bluetoothPermission
        // (BLUETOOTH) in place of the BLUETOOTH_CONNECT trio. SDK 33 and up asks bluetoothEnable
        // before background location, while 31 and 32 ask them the other way round. SDK 28 drops
        // activity recognition and background location, leaving five; below 28 battery
        // optimisation is dropped too, leaving four.
        return if (sdkVersion >= 33) arrayOf<PermissionState>(
            batteryOptimizationPermission, fineLocationPermission, callStatePermission,
            bluetoothConnectPermission, activityRecognitionPermission, bluetoothEnablePermission,
            backgroundLocationPermission
        ) else if (sdkVersion >= 31) arrayOf<PermissionState>(
            batteryOptimizationPermission, fineLocationPermission, callStatePermission,
            bluetoothConnectPermission, activityRecognitionPermission, backgroundLocationPermission,
            bluetoothEnablePermission
        ) else if (sdkVersion >= 29) arrayOf<PermissionState>(
            batteryOptimizationPermission,
            fineLocationPermission,
            callStatePermission,
            bluetoothPermission,
            activityRecognitionPermission,
            backgroundLocationPermission,
            bluetoothEnablePermission
        ) else if (sdkVersion >= 28) arrayOf<PermissionState>(
            batteryOptimizationPermission,
            fineLocationPermission,
            callStatePermission,
            bluetoothPermission,
            bluetoothEnablePermission
        ) else arrayOf<PermissionState>(
            fineLocationPermission,
            callStatePermission,
            bluetoothPermission,
            bluetoothEnablePermission
        )
    }

    override fun requestPermissions(
        requestPermissionsControl: RequestPermissionsControl,
        permissionState: PermissionState?
    ) {
        // The flow resumes only when the starter calls continueFlow with permissionState, as
        // LocationSettingsHelper does once the settings check completes.
        startLocationService.requestLocationSettings(
            requestPermissionsControl,
            permissionState,
            userPermissionsChecker
        )
    }
}
