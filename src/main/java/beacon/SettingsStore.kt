package beacon

import app.device.Preferences

/**
 * Keeps the time the beacon was last seen, in milliseconds since the epoch, for the periodic
 * status update (BeaconDetector.updateState). A null time removes the stored value.
 */
object SettingsStore {
    private const val LAST_SEEN_MILLIS_KEY = "com.quaravik.beacon.PREF_DEVICE_LAST_SEEN_MILLIS"

    fun save(preferences: Preferences, lastSeenMillis: Long?) {
        if (lastSeenMillis == null) {
            preferences.removeKeys(listOf(LAST_SEEN_MILLIS_KEY))
        } else {
            preferences.setPreference(LAST_SEEN_MILLIS_KEY, lastSeenMillis)
        }
    }
}
