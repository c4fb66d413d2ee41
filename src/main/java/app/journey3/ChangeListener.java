package app.journey3;

/**
 * Told by the stopped-driving detector when driving has stopped and when it goes on again.
 */
public interface ChangeListener {
    void onStoppedDriving(StateSource detector);
    void onDrivingResumed(StateSource detector);
}
