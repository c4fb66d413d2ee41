package app.journey3;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum SensorType {
    BATTERY_STATE,
    CALL_STATE,
    BEACON_STATE;

    /**
     * Built once from values(), so getEntries returns the same object on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesFactory.of(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
