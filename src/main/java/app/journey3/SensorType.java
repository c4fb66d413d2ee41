/*
 * Names three kinds of state: battery, call and beacon.
 */
package app.journey3;

public enum SensorType {
    BATTERY_STATE,
    CALL_STATE,
    BEACON_STATE
}
