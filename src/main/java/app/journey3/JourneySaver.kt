/*
 * Builds a journey record from the journey state kept in JourneyVariables and from the upload
 * arguments. It takes the start and end coordinates from a CSV stream of waypoints and saves the
 * record through the journey repository. upload parses the CSV in a separate coroutine and
 * suspends until that job ends. If parsing throws, the exception handler only logs it, and the
 * journey is still saved without coordinates. The object returned is the same instance that was
 * passed to the repository.
 */
package app.journey3

import app.device.CsvLoader
import app.journey.JourneyRepository
import app.journey4.JourneyVariables
import logging.AppLogger
import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.abstractionsutils.models.Waypoint
import com.daldevo.abstractionsutils.models.WaypointCSVRowReader
import com.daldevo.sensor.services.ManualCategorisation
import java.io.InputStream
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JourneySaver(
    private val journeyVariables: JourneyVariables,
    private val realmSensorDataManager: JourneyRepository = JourneyRepository()
) : CategorisationUploader {

    override suspend fun upload(
        deviceId: Int,
        policyNumber: String,
        categorisation: ManualCategorisation,
        stream: InputStream,
        endedAt: String,
        autoStopped: Boolean,
        tag: String
    ): JourneyObject {

        val currentJourney = JourneyObject().apply {
            this.deviceID = deviceId
            this.policyNumber = policyNumber
            this.startedAt = journeyVariables.getJourneyStartTime()
            this.distance = journeyVariables.getActiveJourneyDistance()
            this.endedAt = endedAt
            this.manualCategorisation = categorisation.code
            this.autoStopped = autoStopped
            // serializeJourney receives the object after every field above it is set but before
            // wakeTrigger. Moving this line changes which fields are present at that point.
            this.deviceJourneyId = journeyVariables.serializeJourney(this)
            this.wakeTrigger = journeyVariables.getWakeTrigger()
        }

        // The scope is standalone, so a parse failure in the launched job goes to this handler
        // instead of propagating out of upload.
        val scope = CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, e ->
            AppLogger.debug("Waypoint parse failed: " + e)
        })

        var validationResults: List<Waypoint>? = null
        val job = scope.launch {
            // parsing runs on the IO dispatcher
            validationResults = parseWaypointsOnIo(stream)

        }
        // join suspends until parsing ends and returns normally even if the job failed. Without
        // it, validationResults would be read before it is assigned.
        job.join()

        // A null result from a failed parse skips the coordinate step and leaves the start and end
        // fields untouched.
        validationResults?.also { setStartAndEndLocation(currentJourney, it)  }

        currentJourney.logJourneyDetails( tag , "passed validation and will be saved")
        saveJourneyLocally(currentJourney)

        return currentJourney
    }

    private suspend fun parseWaypointsOnIo(data: InputStream): List<Waypoint> = withContext(Dispatchers.IO) {
        val rowReader = WaypointCSVRowReader()
        val csvLoader = CsvLoader(data, rowReader)
        // The load result is cast to a list of waypoints. A result of another type throws here and
        // ends up in the handler in upload.
        return@withContext csvLoader.load() as List<Waypoint>
    }

    private fun saveJourneyLocally(currentJourney: JourneyObject) {
        AppLogger.debug("Saving journey: "+ currentJourney.startedAt + " locally with uploadedOnServer as false startLat: " + currentJourney.latitudeStart) //NON-NLS
        // The false passed here matches the debug log above, which describes the journey as saved
        // with uploadedOnServer false.
        realmSensorDataManager.updateJourney(currentJourney, null, null, currentJourney.distance, false, null, false, currentJourney.deviceID)
        AppLogger.debug( "Looks like we had a successful realm transaction")
    }

    /**
     * An empty list leaves all four coordinates unset. A single waypoint gives identical start and
     * end points.
     */
    private fun setStartAndEndLocation(currentJourney: JourneyObject, waypoints: List<Waypoint>) {
        waypoints.firstOrNull()?.also { waypoint ->
            currentJourney.latitudeStart = waypoint.latitude
            currentJourney.longitudeStart = waypoint.longitude
        }
        waypoints.lastOrNull()?.also { waypoint ->
            currentJourney.latitudeEnd = waypoint.latitude
            currentJourney.longitudeEnd = waypoint.longitude
        }
        AppLogger.info( "setStartAndEndLocation on journey; " + currentJourney + " has start/end pts: " + currentJourney.hasStartAndEndPoints() )

    }

}
