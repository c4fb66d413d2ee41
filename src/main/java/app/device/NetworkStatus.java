package app.device;

/**
 * Whether the active network is metered and whether it reaches the internet are two separate checks.
 */
public interface NetworkStatus {

    boolean isActiveNetworkMetered();

    boolean isInternetConnected();
}
