/*
 * Reports connectivity changes to one listener shared by every instance. register() builds a
 * request for Wi-Fi or cellular networks, gets the ConnectivityManager and registers this object
 * as its callback, then pushes the current state once. Each network callback ignores its arguments
 * and asks NetworkUtils.isConnected again, so the listener only ever receives one overall boolean.
 * unregister() may only follow register(), because the manager is assigned there.
 */
package com.quaravik.sensor.feature

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import logging.AppLogger
import app.device.NetworkUtils

class NetworkStateReceiver(private val context: Context) : ConnectivityManager.NetworkCallback() {

    companion object {
        /**
         * Held in the companion, so it is shared by all instances; while it is null, connectivity
         * events are dropped.
         */
        var listener: ConnectivityListener? = null
    }

    /**
     * Assigned only in register(), so calling unregister() first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var connectivityManager: ConnectivityManager

    fun unregister() {
        AppLogger.info("Unregistering NetworkReceiver")
        connectivityManager.unregisterNetworkCallback(this)
    }

    fun register() {
        AppLogger.info("Setting up NetworkReceiver")
        val networkRequest = NetworkRequest.Builder()
          .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
          .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
          .build()

        connectivityManager =
          context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        networkRequest?.let { connectivityManager.registerNetworkCallback(it, this) }

        // Sends the state right away, so the listener has a value before any callback fires.
        listener?.onConnectivityChanged(NetworkUtils.isConnected(context))

    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        listener?.onConnectivityChanged(NetworkUtils.isConnected(context))
    }

    /**
     * Capability changes can fire many times for the same network, and nothing here removes
     * repeats, so the listener may get the same value several times in a row.
     */
    override fun onCapabilitiesChanged(
      network: Network,
      networkCapabilities: NetworkCapabilities
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        listener?.onConnectivityChanged(NetworkUtils.isConnected(context))
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        listener?.onConnectivityChanged(NetworkUtils.isConnected(context))
    }

    override fun onUnavailable() {
        super.onUnavailable()
        listener?.onConnectivityChanged(NetworkUtils.isConnected(context))
    }

    interface ConnectivityListener {
        fun onConnectivityChanged(isConnected: Boolean)
    }
}
