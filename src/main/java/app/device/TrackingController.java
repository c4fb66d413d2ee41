package app.device;

/**
 * Suspended and enabled are set separately from the running state.
 */
public interface TrackingController {

    void start();

    void stop();

    boolean isRunning();

    void setSuspended(boolean isSuspended);

    void setEnabled(boolean isEnabled);
}
