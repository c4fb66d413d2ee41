/*
 * Reports the active network's state from an injected ConnectivityManager.
 */
package app.device

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class ConnectivityMonitor(
    private val connectivityManager: ConnectivityManager
) : NetworkStatus {

    override fun isActiveNetworkMetered(): Boolean =
        connectivityManager.isActiveNetworkMetered

    /**
     * Connected means an active network exists whose capabilities include both INTERNET and
     * VALIDATED; a missing network or capabilities object returns false.
     */
    override fun isInternetConnected(): Boolean {
            val network = connectivityManager.activeNetwork ?: return false
            val caps = connectivityManager.getNetworkCapabilities(network) ?: return false
            return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
}
