/*
 * Returns SynchronizedSettingsRepository when sync is true, otherwise a plain SettingsRepository.
 */
package app.settings;

public abstract class SettingsFactory {
    public static final SettingsStore create(boolean sync) {
        return sync ? new SynchronizedSettingsRepository() : new SettingsRepository();
    }
}
