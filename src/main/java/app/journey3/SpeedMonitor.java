package app.journey3;

/**
 * setListener takes a MonitorCallback, which can receive a monitor back through setMonitor.
 */
public interface SpeedMonitor {

    void begin();

    boolean isAvailable();

    void setListener(MonitorCallback listener);

    boolean isRunning();
}
