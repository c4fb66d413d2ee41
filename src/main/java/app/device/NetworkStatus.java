package app.device;

/**
 * Reachability and internet connectivity are two separate checks.
 */
public interface NetworkStatus {

    boolean isReachable();

    boolean isInternetConnected();
}
