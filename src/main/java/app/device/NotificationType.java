/*
 * Names each notification kind: journey recording, app update, login, power saving, sync, a run of
 * permission prompts, geofence crossing, journey display and what's new.
 */
package app.device;

public enum NotificationType {

    JourneyRecording,
    UpdateApp,
    UserNotLoggedIn,
    PowerSaving,
    Sync,
    AppBluetoothPermission,
    BackgroundLocationPermission,
    DeviceBluetoothPermission,
    CallStatePermission,
    DeviceLocationPermission,
    PhysicalActivityPermission,
    DevicePowerSavingPermission,
    PreciseLocationPermission,
    RestrictedBatteryPermission,

    // geofences
    GeofenceCrossed,

    ShowJourney,

    // what's new
    WhatsNew
}
