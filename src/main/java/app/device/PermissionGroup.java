/*
 * Three constants, Permission, AppUsage and JourneyRecording, declared in that ordinal order.
 */
package app.device;

public enum PermissionGroup {
    Permission,
    AppUsage,
    JourneyRecording
}
