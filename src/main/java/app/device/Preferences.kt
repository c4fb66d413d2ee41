package app.device

/**
 * The app's key-value settings, kept in a backed-up and a non-backed-up store (implemented by
 * PreferenceStore).
 */
interface Preferences {

    /** Stores a String, Long, Int, Float or Boolean; isBackedUp picks the store (backed up unless told otherwise). */
    fun setPreference(key: String, value: Any, isBackedUp: Boolean = true): Boolean

    /** defaultValue's type selects the getter; isBackedUp picks the store (backed up unless told otherwise). */
    fun <T : Any> getPreference(key: String, defaultValue: T, isBackedUp: Boolean = true): T

    /** An omitted defaultValue reads as "". */
    fun getStringPreference(key: String, defaultValue: String = ""): String

    fun getIntPreference(key: String, defaultValue: Int): Int

    fun setIntPreference(key: String, value: Int): Boolean

    fun getLongPreference(key: String, defaultValue: Long): Long

    /** An omitted defaultValue reads as false. */
    fun getBooleanPreference(key: String, defaultValue: Boolean = false): Boolean

    fun setBooleanPreference(key: String, value: Boolean): Boolean

    /** Stores value under key only while the key holds no String yet. */
    fun setDefaultPreference(key: String, value: String)

    fun removeKeys(keysToRemove: List<String>)

    fun clear()

    fun setStringPreference(key: String, value: String): Boolean
}
