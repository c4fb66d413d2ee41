/*
 * Single readiness query, which DeviceStore extends with device-specific state.
 */
package app.device;

public interface StatusProvider {

    boolean isReady();
}
