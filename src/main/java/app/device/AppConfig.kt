/*
 * Holds process-wide settings in a singleton: keys for stored values, timestamp patterns, the
 * Wi-Fi-only upload flag and its preferences key, a cache duration, a status code starting at -1,
 * and a mutable server URL that starts from the base URL.
 */
package app.device

import java.util.Locale

object AppConfig {
    val activeJourneyNameKey =  "ACTIVE_JOURNEY_NAME"
    val justLoggedOutKey = "JUST_LOGGED_OUT"
    val currentEnvKey = "CURRENT_ENV"
    val currentHostUrlKey = "CURRENT_HOST_URL"
    val currentJourneyStatusKey =  "CURRENT_JOURNEY_STATUS"
    val deviceDataKey = "DEVICE_DATA"
    val uploadingTimeKey =  "UPLOADING_TIME"

    private var featureEnabled = true
    private const val utcTimestampPattern = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    private const val localTimestampPattern = "yyyy-MM-dd HH:mm:ss.SSS"

    val defaultTimestamp = "2024-10-16T00:00:00.000+00:00"

    var uploadOnWifiOnly = true

    var uploadOnWifiOnlyPrefsKey = "com.quaravik.prefs.UPLOAD_ON_WIFI_ONLY_PREFS_KEY "
    /**
     * Cache lifetime in minutes; 360 minutes is six hours.
     */
    val cacheDurationMinutes = 360L
    var status: Int = -1
    private const val baseUrl = "https://backend.example/"
    var serverUrl: String = baseUrl

    val locale = Locale("en", "US", "POSIX")
}
