/*
 * Keeps device geofences centred on frequently visited places. A location, whether given, taken
 * from a journey's end or read from the fused provider's last known fix, is passed with the top 20
 * journeys to FrequentLocations, and the visits it returns become geofences. updateGeofences
 * claims the updating flag so that only one update runs at a time. replaceGeofences then removes
 * the geofences registered under the shared PendingIntent and adds the new set only after that
 * removal succeeds. Each visit yields three circular fences of 50, 100 and 200 metres that report
 * enter and exit transitions.
 */
package com.daldevo.sensor.services

import android.app.PendingIntent
import android.location.Geocoder
import android.location.Location
import app.device.UserPermissionsChecker
import app.device.getAddressLabel
import app.journey.JourneyRepository
import app.journey3.FrequentLocations
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.daldevo.abstractionsutils.models.CoordinateInterface
import com.daldevo.abstractionsutils.models.CoordinateLocation
import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.abstractionsutils.models.LocationVisit
import logging.AppLogger
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class GeofenceService(
        private val geoClient: GeofencingClient,
        private val geofencePendingIntent: PendingIntent,
        private val userPermissionsChecker: UserPermissionsChecker,
        private val fusedLocationClient: FusedLocationProviderClient,
        private val geocoder: Geocoder) : JourneyUpdater {

    /**
     * Volatile so that a value written by a Tasks listener on another thread is seen by coroutines
     * that read it. It is true from the claim in updateGeofences until the removal succeeds or
     * fails.
     */
    @Volatile
    private var updating = false

    override suspend fun updateForLocation(coordinate: CoordinateInterface, journeyRepository: JourneyRepository, minVisits: Int) {
        AppLogger.info("updateForLocation: $coordinate")
        // Only the top 20 journeys are loaded. FrequentLocations picks the visits from them, using
        // the coordinate and minVisits.
        val localJourneys = journeyRepository.getTopJourneys(20)
        updateGeofences(FrequentLocations(localJourneys, coordinate, minVisits).getFrequentVisits())
    }

    override fun updateForLastDeviceLocation() {
        if (!userPermissionsChecker.hasBasePermissions()) return
        // The task can succeed with a null location, for example when no fix is cached. That case
        // is only logged and the geofences stay as they are.
        fusedLocationClient.lastLocation
                .addOnSuccessListener { location: Location? ->
                    if (location != null) {
                        val coordinateLocation = CoordinateLocation(location)
                        // The listener is not a coroutine, so the suspend update runs in a fresh
                        // scope on the Default dispatcher with a new JourneyRepository.
                        CoroutineScope(Dispatchers.Default).launch {
                            updateForLocation(coordinateLocation, JourneyRepository())
                        }
                    } else AppLogger.info("updateForLastDeviceLocation: last location was null")
                }
                .addOnFailureListener { e: Exception -> AppLogger.error("ERROR updateForLastDeviceLocation: could not get last location: $e") }
    }

    override suspend fun updateAfterJourney(journeyObject: JourneyObject, journeyRepository: JourneyRepository, minVisits: Int) {
        AppLogger.info("updateAfterJourney: $journeyObject")
        // A journey with no end coordinate leaves the geofences unchanged.
        journeyObject.endCoordinateLocation?.let { updateForLocation(it, journeyRepository, minVisits) }
    }

    fun isUpdating(): Boolean {
        return updating
    }

    fun setUpdating(value: Boolean) {
        updating = value
    }

    /**
     * Without base permissions the request is dropped with no log. The result of the add is only
     * logged, so a failure here does not reach replaceGeofences, which has already resumed.
     */
    private fun addGeofences(request: GeofencingRequest) {
        if (!userPermissionsChecker.hasBasePermissions()) return

        geoClient.addGeofences(request, geofencePendingIntent).run {
            addOnSuccessListener { AppLogger.info("Geofences added for " + request.geofences) }
            addOnFailureListener { e: Exception -> AppLogger.error("Failed to add geofences: " + e + " for " + request.geofences) }
        }

    }

    private fun addGeofencesForVisits(list: List<LocationVisit>) {
        buildGeofencingRequest(list)?.let(this::addGeofences)
    }

    /**
     * The id holds the visit's list index and the whole-metre radius, so index 2 at 50f gives
     * Sensor_2_50. The three fences of one visit therefore get distinct ids.
     */
    private fun buildGeofence(visit: LocationVisit, index: Int, radius: Float): Geofence {
        val latitude = visit.coordinate.latitude
        val longitude = visit.coordinate.longitude
        val id = "Sensor_${index}_${radius.toInt()}"

        return Geofence.Builder()
                .setRequestId(id)
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(NEVER_EXPIRE)
                .setLoiteringDelay(2000)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
                .build()
    }

    /**
     * Each visit adds three fences in the order default, reduced, increased, so n visits give 3n
     * geofences. An empty list returns null, so no add call is made.
     */
    private fun buildGeofencingRequest(list: List<LocationVisit>): GeofencingRequest? {
        val collection: List<Geofence> = list.mapIndexed { index, visit ->
            logGeofenceSetting(visit)
            listOf(buildGeofence(visit, index, defaultRadius), buildGeofence(visit, index, reducedRadius), buildGeofence(visit, index, increasedRadius))
        }.flatten()

        return if (collection.isNotEmpty()) {
            GeofencingRequest.Builder()
                    .addGeofences(collection)
                    .build()
        } else null
    }

    private fun logGeofenceSetting(visit: LocationVisit) {
        val latitude = visit.coordinate.latitude
        val longitude = visit.coordinate.longitude

        if ("release".lowercase(Locale.ROOT) == "release") {
            AppLogger.info("Setting geofence for lat: $latitude, long: $longitude")
        } else {
            val address = geocoder.getAddressLabel(latitude, longitude)
            if (address != null) {
                AppLogger.info("Setting geofences for $address")
            } else {
                AppLogger.info("Setting geofence for unknown address $latitude, $longitude")
            }
        }
    }

    /**
     * Replace previous geofences with a new list.
     */
    suspend fun replaceGeofences(list: List<LocationVisit>) = suspendCancellableCoroutine<Unit> { continuation ->
        setUpdating(true)

        // Remove previous geofences first, then add the new ones once the removal succeeded.
        geoClient.removeGeofences(geofencePendingIntent).run {
            // The removal is keyed by the PendingIntent, so it drops every geofence added through
            // that intent and not only those from the last list.
            addOnSuccessListener {
                AppLogger.info("Geofences removed, now to add new ones")
                addGeofencesForVisits(list)
                setUpdating(false)
                continuation.resume(Unit)
            }
            // On failure nothing is added and the exception is rethrown to the suspended caller.
            addOnFailureListener {
                AppLogger.info("Failed to remove geofences. Did not add new ones. $it")
                setUpdating(false)
                continuation.resumeWithException(it)
            }
        }
    }

    /**
     * Build and add geofences for given list of LocationVisit, unless an update is already running.
     */
    suspend fun updateGeofences(list: List<LocationVisit>) {
        // The check and the set run under the instance lock, so two concurrent calls cannot both
        // proceed. A call that finds an update running returns at once and its list is dropped.
        val proceed = synchronized(this) {
            if (isUpdating()) false else { setUpdating(true); true }
        }
        if (proceed) {
            AppLogger.info("GeofenceService: update geofences using $list")
            try {
                withContext(Dispatchers.Default) {
                    AppLogger.debug("start geofence delete then update")
                    replaceGeofences(list)
                    AppLogger.debug("finished geofence delete then update")
                }
            } catch (e: Throwable) {
                setUpdating(false)
                throw e
            }
        }
    }

    /**
     * Radii are in metres, as setCircularRegion expects.
     */
    companion object {
        private const val defaultRadius: Float = 100f
        private const val reducedRadius: Float = 50f
        private const val increasedRadius: Float = 200f
        private const val NEVER_EXPIRE = Geofence.NEVER_EXPIRE
    }
}
