package app.device;

import java.util.List;

public interface Preferences {

    String getStringPreference(String key, String defaultValue);

    int getIntPreference(String key, int defaultValue);

    boolean hasIntPreference(String key, int defaultValue);

    long getLongPreference(String key, long defaultValue);

    boolean getBooleanPreference(String key, boolean defaultValue);

    boolean putBooleanIfAbsent(String key, boolean value);

    Object get(String key, Object defaultValue, boolean commit);

    boolean set(String key, Object value, boolean commit);

    void removeKeys(List keys);

    void clear();

    boolean isStringPreferenceEqual(String key, String otherValue);

    /**
     * Mask bits follow argument position after the receiver: bit 1 is the first argument, 2 the
     * second, 4 the third.
     */
    abstract class DefaultImpls {

        // Each method fills in the default arguments whose bits are set in mask.
        public static Object get(Preferences preferences, String key, Object defaultValue, boolean commit, int mask, Object marker) {
            // Any non-null marker always throws; callers must pass null.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: get");
            }
            // Bit 4 means commit was omitted; it then defaults to true.
            return preferences.get(key, defaultValue, (mask & 4) != 0 ? true : commit);
        }

        public static boolean getBooleanPreference(Preferences preferences, String key, boolean defaultValue, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBooleanPreference");
            }
            // Bit 2 means defaultValue was omitted; false is used instead.
            return preferences.getBooleanPreference(key, (mask & 2) != 0 ? false : defaultValue);
        }

        public static String getStringPreference(Preferences preferences, String key, String defaultValue, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getStringPreference");
            }
            // Bit 2 means defaultValue was omitted and a fixed default replaces it.
            return preferences.getStringPreference(key, (mask & 2) != 0 ? "" : defaultValue);
        }

        public static boolean set(Preferences preferences, String key, Object value, boolean commit, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: set");
            }
            // Bit 4 means commit was omitted; writes then default to commit true.
            return preferences.set(key, value, (mask & 4) != 0 ? true : commit);
        }
    }
}
