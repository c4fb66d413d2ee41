/*
 * Stores key-value settings in two private SharedPreferences files, one for backed-up and one for
 * non-backed-up values, chosen per call by a flag. Typed getters and setters funnel into one
 * generic read and one generic write that dispatch on the value's runtime type. Removal applies to
 * both files, and clearing wipes both while keeping two configuration keys.
 */
package app.device

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.core.content.edit
import logging.AppLogger

class PreferenceStore(
    private val application: Context
) : Preferences  {

    private val backedUpPrefs: SharedPreferences? =
        application.getSharedPreferences("com.quaravik.BACKED_UP", Context.MODE_PRIVATE)

    private val nonBackedUpPrefs: SharedPreferences? =
        application.getSharedPreferences("com.quaravik.NON_BACKED_UP", Context.MODE_PRIVATE)

    // Generic accessors
    override fun setPreference(key: String, value: Any, isBackedUp: Boolean): Boolean {
        // Writes only String, Long, Int, Float or Boolean values. An empty key, an unavailable
        // file or any other type returns false and stores nothing.
        val pref = if (isBackedUp) backedUpPrefs else nonBackedUpPrefs
        if (pref == null || TextUtils.isEmpty(key)) return false

        return with(pref.edit()) {
            when (value) {
                is String -> putString(key, value)
                is Long -> putLong(key, value)
                is Int -> putInt(key, value)
                is Float -> putFloat(key, value)
                is Boolean -> putBoolean(key, value)
                else -> return false
            }
            // commit writes synchronously, and its result is this method's return value: true when
            // the write reached storage.
            commit()
        }
    }

    /**
     * The default value's runtime type picks the typed getter, and the stored value is cast to
     * that class. For example, defaultValue 0 reads through getInt and returns the saved Int, or 0
     * when the key is absent. Unsupported types return the default without reading.
     */
    override fun <T : Any> getPreference(key: String, defaultValue: T, isBackedUp: Boolean): T {
        val pref = if (isBackedUp) backedUpPrefs else nonBackedUpPrefs
        val clazz = defaultValue.javaClass
        if (pref == null) return defaultValue
        return when (defaultValue) {
            is String -> clazz.cast(pref.getString(key, defaultValue))!!
            is Long -> clazz.cast(pref.getLong(key, defaultValue))!!
            is Int -> clazz.cast(pref.getInt(key, defaultValue))!!
            is Float -> clazz.cast(pref.getFloat(key, defaultValue))!!
            is Boolean -> clazz.cast(pref.getBoolean(key, defaultValue))!!
            else -> defaultValue
        }
    }

    // Convenience methods
    override fun getStringPreference(key: String, defaultValue: String): String = getPreference(key, defaultValue)
    override fun getLongPreference(key: String, defaultValue: Long): Long = getPreference(key, defaultValue)
    override fun getIntPreference(key: String, defaultValue: Int): Int = getPreference(key, defaultValue)
    override fun getBooleanPreference(key: String, defaultValue: Boolean): Boolean = getPreference(key, defaultValue)

    override fun setStringPreference(key: String, value: String): Boolean = setPreference(key, value)
    override fun setIntPreference(key: String, value: Int): Boolean = setPreference(key, value)
    override fun setBooleanPreference(key: String, value: Boolean): Boolean = setPreference(key, value)

    override fun setDefaultPreference(key: String, value: String) {
        // Writes the value only when the stored string is missing or empty, so an existing
        // non-empty value is kept.
        if (getStringPreference(key, "").isEmpty()) setPreference(key, value)
    }

    /**
     * Both files must be present. Each listed key is removed from both files, and keys that are
     * not stored are ignored.
     */
    override fun removeKeys(keysToRemove: List<String>) {
        if (backedUpPrefs == null || nonBackedUpPrefs == null) {
            AppLogger.error("Preferences are null, cannot proceed with wiping preferences.")
            return
        }
        backedUpPrefs.edit { keysToRemove.forEach { remove(it) } }
        nonBackedUpPrefs.edit { keysToRemove.forEach { remove(it) } }
    }

    override fun clear() {
        val keysToRestore = listOf(
            AppConfig.currentHostUrlKey,
            AppConfig.currentEnvKey
        )

        // The host URL and environment keys are read as strings before wiping so that they survive
        // the clear.
        val backedUpValuesMap = keysToRestore.associateWith { key -> backedUpPrefs!!.getString(key, null) }
        val nonBackedUpValuesMap = keysToRestore.associateWith { key -> nonBackedUpPrefs!!.getString(key, null) }

        backedUpPrefs!!.edit().clear().commit()
        nonBackedUpPrefs!!.edit().clear().commit()

        // Each saved value is written back. Because putString with null removes the key, a key
        // that was absent before the clear stays absent.
        backedUpPrefs.edit(commit = true) { backedUpValuesMap.forEach { (key, value) -> putString(key, value) } }
        nonBackedUpPrefs.edit(commit = true) { nonBackedUpValuesMap.forEach { (key, value) -> putString(key, value) } }
    }


    companion object
}
