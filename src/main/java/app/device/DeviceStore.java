/*
 * Adds registration, login, settings lookup, device id and status writes to the readiness check.
 */
package app.device;

public interface DeviceStore extends StatusProvider {

    boolean isRegistered();

    boolean isLoggedIn();

    String getSetting(String key);

    int getDeviceId();

    void setStatus(int newStatus);
}
