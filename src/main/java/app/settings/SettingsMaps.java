/*
 * Creates a new SettingsMap on each call and exposes it as a raw Map.
 */
package app.settings;

import java.util.Map;

public abstract class SettingsMaps {
    public static final Map createMap() {
        return new SettingsMap();
    }
}
