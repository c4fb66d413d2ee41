/*
 * Feeds GPS fixes from LocationManager to one MonitorCallback, pairing each fix with the previous
 * one in a WaypointLocationUpdate. setListener stores the delegate and starts updates if tracking
 * is off. Starting registers for fixes on the main looper and launches a coroutine that checks the
 * system location setting every five seconds. stop removes the updates, calls onFinished and
 * resets all state, including a fresh LocationManager from Koin. isTracking and
 * isLocationAvailable are written from both the main looper callbacks and the Default-dispatcher
 * polling loop.
 */
package app.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import app.journey3.MonitorCallback
import app.journey3.SpeedMonitor
import app.journey4.WaypointLocationUpdate
import logging.AppLogger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class LocationTracker(private val context: Context, locationProviderClient: LocationManager) : SpeedMonitor, LocationListener, KoinComponent {

    /**
     * A var because reset swaps in a new instance from Koin.
     */
    private var locationManager: LocationManager = locationProviderClient

    private val intervalMs = 5000L
    private var lastLocation: Location? = null
    override fun setListener(delegate: MonitorCallback) {
        AppLogger.info("startTrackingLocation $delegate")
        this.delegate = delegate
        // If tracking is already running, only the delegate changes, and its first update has no
        // previous location.
        this.lastLocation = null
        if (!isRunning()) {
            try {
                startLocationUpdates(context)
            } catch (e: SecurityException) {
                AppLogger.error("Lost location permission. Could not request updates. $e")
            }
        }
    }

    var delegate: MonitorCallback? = null
    var isTracking = false
    /**
     * Stays true until a poll sees location off, so restartIfLocationLost returns false before
     * then.
     */
    private var isLocationAvailable = true // startup condition for restart of tracking

    private var trackingJob: Job? = null


    @SuppressLint("MissingPermission")
    private fun startLocationUpdates(context: Context) {
        isTracking = true
        AppLogger.info("Start requesting location updates - should replace any previous request for locationListener")

        // Periodically check location availability while tracking, telling the delegate when it is lost
        trackingJob?.cancel()
        trackingJob = scope.launch {
            // The loop ends on the first check after isTracking turns false; reset also cancels
            // the job while it waits in delay.
            while (isRunning()) {
                if (isLocationEnabled(locationManager, context)) {
                    AppLogger.info("Location availability: True")
                    isLocationAvailable = true
                } else {
                    AppLogger.info("Lost location availability, tell delegate")
                    isLocationAvailable = false
                    // Repeats every interval for as long as location stays off, not just once.
                    notifyDelegateLost()
                }
                delay(intervalMs)
            }
        }

        // Minimum time 1000 ms and minimum distance 0, so every GPS fix at most once a second
        // reaches onLocationChanged on the main thread.
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            1000L,
            0f,
            this,
            Looper.getMainLooper()
        )
    }

    private fun stopLocationUpdates() {
        locationManager.removeUpdates(this)
        // Called before reset, because reset clears the delegate.
        delegate?.onFinished()
        reset()
    }

    private fun notifyDelegateLost() {
        delegate?.onLocationLost(this)
    }

    private fun dispatchLocation(location: Location) {
        val locationUpdate = WaypointLocationUpdate(location, lastLocation)
        delegate?.let {
            it.onStatusChanged(locationUpdate)
            // The previous location advances only while a delegate is set, so a fix that arrives
            // with no delegate is never used as the previous fix.
            lastLocation = location // update last location for next change calculation //
        }
    }

    private val scope = CoroutineScope(Dispatchers.Default)

    private fun reset() {
        lastLocation = null
        isTracking = false
        delegate = null
        trackingJob?.cancel()
        // fetch a fresh location manager from Koin
        locationManager = get<LocationManager>()
    }

    override fun stop() {
        if (isRunning()) {
            stopLocationUpdates()
        }
    }

    override fun isRunning(): Boolean {
        return isTracking
    }

    override fun restartIfLocationLost(): Boolean {
        AppLogger.info("restartTracking isTracking: ${isRunning()} isLocationAvailable: $isLocationAvailable")
        var result = false
        // For example, if tracking is on and the last poll saw location off, updates are requested
        // again and true is returned; if tracking is off, nothing happens and false is returned.
        if (isRunning() && !isLocationAvailable) {
            startLocationUpdates(context)
            result = true
        }
        return result
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        AppLogger.info("Status changed: provider=$provider, status=$status")
    }

    override fun onProviderEnabled(provider: String) {
        AppLogger.info("Provider enabled: $provider")
    }

    override fun onProviderDisabled(provider: String) {
        AppLogger.info("Provider disabled: $provider")
    }

    override fun onLocationChanged(location: Location) {
        dispatchLocation(location)
    }

    override fun onLocationChanged(locations: MutableList<Location>) {
        // Batched fixes are sent in order, each paired with the one before it; an empty batch
        // sends nothing.
        if (locations.isNotEmpty()) {
            AppLogger.info("number of locations: ${locations.size}")
            locations.forEach {
                dispatchLocation(it)
            }
        } else {
            locations.firstOrNull()?.let {
                dispatchLocation(it)
            }
        }
    }

    fun isLocationEnabled(locationManager: LocationManager, context: Context): Boolean {
        return try {
            // Reflection finds isLocationEnabled where the platform has it; any failure falls back
            // to LOCATION_MODE, and a missing setting counts as disabled.
            val m = locationManager.javaClass.getMethod("isLocationEnabled")
            m?.invoke(locationManager) as Boolean
        } catch (e: Exception) {
            try {
                Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE) !=
                        Settings.Secure.LOCATION_MODE_OFF
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                false
            }
        }
    }
}
