/*
 * Turns a silent push about a processed journey into a local notification. handleNotification
 * reads the policy and start time from the push data and ignores any policy other than the active
 * recording policy. For a matching policy it blocks on the dispatcher, looks up the journey by its
 * start time and sends a notification only if that journey is scored. The title carries the
 * formatted start time, the body names the geocoded start and end places, and tapping it fires an
 * intent that carries the journey id. The boolean result says whether a notification went out.
 */
package app.mellalio

import android.content.Context
import android.content.Intent
import android.location.Geocoder
import app.device.DateUtils
import app.device.DeviceUtils
import app.device.NotificationSender
import app.device.RestartIntentFactory
import app.device.getAddressLabel
import app.journey.JourneyRepository
import logging.AppLogger
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.JourneyDataSource
import com.quaravik.sensor.basedata.LocalNotificationFactory
import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.abstractionsutils.utils.ReminderNotifier
import com.onesignal.OSNotification
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import nl.anwb.veiligrijdenautoverzekeringsensor.R
import org.koin.core.component.KoinComponent
import java.time.ZoneOffset

class MellaLioHandler(private val journeyDataSource: JourneyDataSource, private val localNotificationFactory: LocalNotificationFactory, private val localNotificationHub: NotificationSender, private val geocoder: Geocoder, private val intentUtils: RestartIntentFactory, private val context: Context, private val realmSensorDataManager: JourneyRepository, private val authDataSource: AuthDataSource, private val dispatcher: CoroutineDispatcher) : KoinComponent {
    private val PROCESSED_TYPE = "JourneyProcessed"

    companion object

    private fun createNotificationUtil(title: String, body: String, journeyId: String): ReminderNotifier {
        return localNotificationFactory.newJourneyNotificationUtil(title, body, createShowJourneyIntent(journeyId))
    }

    /**
     * Starts from the restart intent for "ShowJourney" and adds the journey id as journeyIdExtra.
     * A null from the factory throws NullPointerException through the !! operator.
     */
    fun createShowJourneyIntent(journeyId: String): Intent {
        return intentUtils.createRestartIntent("ShowJourney", true)!!.apply {
            this.putExtra("journeyIdExtra", journeyId)
        }
    }

    /**
     * The body is empty when the journey lacks start or end points, or when either point yields no
     * address label. Otherwise it is the formatted body resource with the start place, then a
     * space and the end place. The result is logged either way.
     */
    private fun buildPushBody(journey: JourneyObject): String {
        return if (!journey.hasStartAndEndPoints()) {
            ""
        } else {
            val from = geocodeLocation(journey.latitudeStart, journey.longitudeStart)
            val to = geocodeLocation(journey.latitudeEnd, journey.longitudeEnd)

            if ((from == null) || (to == null)) {
                ""
            } else {
                "${formatResource(R.string.New_Journey_Notification_Body, from)} $to"
            }
        }.also { AppLogger.debug("journey push body: $it") }
    }

    private fun buildPushTitle(journey: JourneyObject): String {
        return formatTimestamp(journey.startedAt).let { formatted ->
            formatResource(R.string.New_Journey_Notification_Title, formatted)
        }
    }

    /**
     * The resource string is used as a format pattern with the single argument inserted into it.
     */
    private fun formatResource(id: Int, arg: String): String {
        return String.format(DeviceUtils.getStringResource(context, id), arg)
    }

    private fun formatTimestamp(s: String): String {
        // DateUtils receives a UTC input pattern with milliseconds and a literal Z, plus separate
        // date and time output patterns joined by " - ".
        val formatted = DateUtils.reformatWithZone(s, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", ZoneOffset.UTC, "dd MMM yy", "HH:mm", " - ")
        return formatted
    }

    private fun geocodeLocation(d: Double, d1: Double): String? {
        // Latitude comes first, then longitude. A null label leads buildPushBody to return an
        // empty body.
        return geocoder.getAddressLabel(d, d1)
    }

    private fun handleNewJourneyProcessed(startedAt: String, policy: String): Boolean {
        // A push for any other policy is logged and reported as not handled.
        if (policy != authDataSource.activeJourneyRecordingPolicyNumber) {
            AppLogger.info("newJourneyProcessedReceived: " + "silent push $startedAt $policy not for me")
            return false
        } else {
            // Only set from the coroutine once the local notification has been sent
            var notificationSent = false
            try {
                // runBlocking holds the caller until the lookup and the send finish on the
                // dispatcher, so the returned flag reflects the outcome.
                runBlocking<Unit>(dispatcher) {
                    val allJourneys = journeyDataSource.getAllSyncedJourneysCoroutine()
                    val journey = realmSensorDataManager.findByStartTime(startedAt)

                    // A missing or unscored journey only logs an error and leaves the result
                    // false.
                    if (journey === null || !journey.isScored) {
                        AppLogger.error("Error: the journey object not found or journey has not been successfully processed, cannot create a new journey push notification")
                    } else {
                        AppLogger.info("sending a local push notification for journey started at: " + startedAt + ". Journey hasStartAndEndPoints: " + journey.hasStartAndEndPoints())
                        localNotificationHub.sendNow(createNotificationUtil(buildPushTitle(journey), buildPushBody(journey), journey.journeyId))
                        notificationSent = true
                    }
                }
            } catch (ex: Exception) {
                AppLogger.error("Error while getting all journeys " + ex.message)
            }
            return notificationSent
        }
    }

    fun handleNotification(notification: OSNotification): Boolean {
        val extra = notification.additionalData
        // optString returns a default instead of throwing when a key is absent from the push data.
        val policy = extra.optString("policy")
        val startedAt = extra.optString("startedAt")
        return handleNewJourneyProcessed(startedAt, policy)
    }
}
