/*
 * Registers the phone with the login server and records the outcome locally.
 * registerDeviceIfNecessary decides whether to register, retrying while the journey recording
 * policy number is blank. registerDevice fetches the IDs on the IO dispatcher, where the beacon's
 * last-seen date is also saved. It then persists the phone ID, the beacon to monitor and the
 * current version code on the main dispatcher. The stored version code is written only after a
 * successful registration.
 */
package com.quaravik.sensor.logindata

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.BeaconRangingController
import com.quaravik.sensor.logindata.domain.repositories.VehicleRepository

import app.device.AppConfig
import app.device.AppInfo
import app.device.DateUtils
import app.device.DeviceRegistrar
import app.device.DeviceStore
import app.device.Preferences

import beacon.BeaconConfig
import beacon.BeaconTracker

import logging.AppLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Key for the version code of the last successful registration; when nothing has been recorded it
 * reads as 0.
 */
private const val DEVICE_LAST_REGISTERED_APP_VERSION = "com.quaravik.sensor.loginData.DeviceRegistrationManager.DEVICE_LAST_REGISTERED_APP_VERSION"
internal class DeviceRegistrationManagerImpl(
        private val serverUrl: String,
        private val authDataSource: AuthDataSource,
        private val beaconRangingController: BeaconRangingController,
        private val beaconUtil: BeaconTracker,
        private val deviceInfo: DeviceStore,
        private val preferenceUtil: Preferences,
        private val vehicleRepository: VehicleRepository
) : DeviceRegistrar {
    private val currentBeaconId get() = beaconUtil.beaconId
    private val currentVersionCode get() = AppInfo.instance.versionCode

    private suspend fun getPhoneAndBeaconId(policyNumber: String, currentBeaconId: Int) = withContext(Dispatchers.IO) {
        val setting = deviceInfo.getSetting(policyNumber)
        AppLogger.logDebug("About to register device with this data: $setting")
        val (deviceId, beaconReg) = LoginApiClient(getServerUrl(), authDataSource.partnerName, vehicleRepository, authDataSource).registerDevice(setting, authDataSource.authToken, currentBeaconId)
        val (beaconId, lastSeen) = beaconReg
        // The server's last-seen date is converted from the pattern with milliseconds to the one
        // without, before it is handed to the beacon tracker.
        val reformattedLastSeen = DateUtils.reformatDate(
            lastSeen,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'",
            AppConfig.locale
        )
        AppLogger.logDebug("Updating beacon last seen date: $reformattedLastSeen")
        beaconUtil.setLastSeenDate(reformattedLastSeen)

        IDs(deviceId, beaconId)
    }

    /**
     * A non-empty host from the auth data source overrides the constructor's serverUrl.
     */
    private fun getServerUrl() : String {
        val host = authDataSource.host
        return if (host.isNotEmpty()) {
            host
        } else serverUrl
    }

    private fun persistDeviceRegistration(ds: IDs) {
        deviceInfo.setStatus(ds.phoneDeviceId)
        // beaconDeviceId must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise.
        beaconRangingController.setBeaconToMonitor(BeaconConfig(Integer.parseInt(ds.beaconDeviceId)))
    }

    private fun updateLastRegisteredVersion() {
        preferenceUtil.setPreference(DEVICE_LAST_REGISTERED_APP_VERSION, currentVersionCode)
    }

    suspend fun registerDevice() : Boolean {
        // registration uses the journey recording policy number
        val policyNumber = authDataSource.activeJourneyRecordingPolicyNumber ?: return false
        val currentBeaconId = currentBeaconId
        val ds = getPhoneAndBeaconId(policyNumber, currentBeaconId)
        // Only a phone device ID of 1 or more counts as success; an ID of 0 gives null from
        // takeIf, so nothing is persisted and the version stays unrecorded.
        return ds.phoneDeviceId.takeIf { it >= 1 }?.let {
            withContext(Dispatchers.Main) { persistDeviceRegistration(ds); updateLastRegisteredVersion(); true }
        } ?: false
    }

    override suspend fun registerDeviceIfNecessary() {
        // issue new registration if the version has changed since the last registration, or the device is not logged in yet
        val currentVersionCode = currentVersionCode
        val lastRegisteredVersion = preferenceUtil.getIntPreference(DEVICE_LAST_REGISTERED_APP_VERSION, 0)
        // while the policy number is blank or null, retry up to 3 times with a 2 second delay
        val needsRegistration = lastRegisteredVersion != currentVersionCode
        var retryAttempts = 3

        while (retryAttempts > 0) {
            // needsRegistration is fixed before the loop, while login state and the policy are
            // read again on each pass; a version change, or a logged-out device with a policy,
            // goes to registration.
            if (!needsRegistration && (deviceInfo.isLoggedIn || authDataSource.activeJourneyRecordingPolicyNumber.isNullOrBlank())) {
                val policy = authDataSource.activeJourneyRecordingPolicyNumber
                if (!policy.isNullOrBlank()) {
                    AppLogger.logDebug("Do not need to register device---------")
                    break
                }
                AppLogger.logDebug("Policy number is blank or null, retrying registration...")
                retryAttempts--
                if (retryAttempts > 0) {
                    // With 3 attempts this waits at most twice, about 4 seconds in total.
                    delay(2000) // Wait for 2 seconds before retrying
                } else {
                    AppLogger.logWarning("Maximum retries reached, cannot register device.")
                }
                continue
            }
            AppLogger.logDebug("registering device---------")
            // The result is ignored; on failure the version stays unrecorded, so a later call
            // tries again.
            registerDevice()
            break
        }
    }
}
