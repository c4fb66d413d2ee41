package app.device;

/**
 * Suspending and turning on are separate from the running state.
 */
public interface TrackingController {

    void turnOffSensorComponents();

    void turnOffAndRemindToLogIn();

    boolean isRunning();

    void setSuspended(boolean isSuspended);

    void turnOnSensorComponents(boolean inBackground);
}
