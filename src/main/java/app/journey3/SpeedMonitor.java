package app.journey3;

/**
 * setListener takes a MonitorCallback, which can receive a monitor back through onLocationLost.
 */
public interface SpeedMonitor {

    void stop();

    boolean restartIfLocationLost();

    void setListener(MonitorCallback listener);

    boolean isRunning();
}
