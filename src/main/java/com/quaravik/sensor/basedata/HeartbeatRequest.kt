/*
 * Holds one heartbeat report of device, beacon, journey-count, permission and app state, and
 * renders it in two forms: a map keyed by the property names and a JSON string built by Gson. Both
 * are computed getters, so each access builds a fresh map or string from the current property
 * values.
 */
package com.quaravik.sensor.basedata

import com.google.gson.Gson

data class HeartbeatRequest(
    val DeviceId: Int,
    val BeaconId: Int,
    val BeaconLastSeen: String,
    val BeaconBattery: Int,
    val PendingJourneys: Int,
    val FailedJourneys: Int,
    val Email: String,
    val PolicyNumber: String,
    val HasAllPermissions: Boolean,
    val ActiveSensorPolicy: Boolean,
    val JourneyRecordingActive: Boolean,
    val FrequencyScanningForBeacon: Int?,
    val AppVersion: String,
    val UserDevicePlatform: Int,
    val OperatingSystemVersion: String,
    val PermissionState: String,
    val LoggedInStatus: Int,
    val LastTimeApplicationUsed: String
) {
    /**
     * Keys match the property names exactly; a null FrequencyScanningForBeacon is stored as an
     * empty string because the map's values are non-null Any.
     */
    val payloadHashMap: HashMap<String, Any>
        get() = hashMapOf(
                "DeviceId" to DeviceId,
                "BeaconId" to BeaconId,
                "BeaconLastSeen" to BeaconLastSeen,
                "BeaconBattery" to BeaconBattery,
                "PendingJourneys" to PendingJourneys,
                "FailedJourneys" to FailedJourneys,
                "Email" to Email,
                "PolicyNumber" to PolicyNumber,
                "HasAllPermissions" to HasAllPermissions,
                "ActiveSensorPolicy" to ActiveSensorPolicy,
                "JourneyRecordingActive" to JourneyRecordingActive,
                "FrequencyScanningForBeacon" to (FrequencyScanningForBeacon ?: ""),
                "AppVersion" to AppVersion,
                "UserDevicePlatform" to UserDevicePlatform,
                "OperatingSystemVersion" to OperatingSystemVersion,
                "PermissionState" to PermissionState,
                "LoggedInStatus" to LoggedInStatus,
                "LastTimeApplicationUsed" to LastTimeApplicationUsed
        )

    /**
     * Default Gson omits null fields, so a null FrequencyScanningForBeacon is left out here rather
     * than sent as an empty string as in payloadHashMap.
     */
    val payloadJson: String
        get() = Gson().toJson(this)

}
