package app.device;

/**
 * A granted permission and an enabled location are independent checks.
 */
public interface PermissionChecks {

    boolean isPermissionGranted();

    boolean isLocationEnabled();

    boolean shouldShowRationale();
}
