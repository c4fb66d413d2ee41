package app.journey3

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Looper
import android.os.SystemClock
import android.telephony.TelephonyManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.device.PreferenceStore
import app.journey.JourneyRepository
import app.journey2.JourneyApiClient
import app.journey4.JourneyPaths
import com.daldevo.sensor.services.QuaravikLocationService
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.quaravik.sensor.basedata.AuthDataSource
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import start.AppStart
import start.phoneReady
import start.tap
import start.waitFor

/**
 * From the program's start: Ann, logged in on a phone ready for recording, drives. The location service the start
 * launches runs; Play services reports her getting into the car, the GPS, motion sensors, battery and a call follow
 * the drive, Play services reports her getting out, and once the stop has lasted its twelve minutes the auto-stop
 * worker ends the journey, which is stored, zipped with its CSV files and posted to the stand-in, which lists it on
 * the Journeys tab. WorkManager's classes are instrumented so that its delays run on Robolectric's clock.
 */
@RunWith(testsupport.AppRunner::class)
@Config(qualifiers = "en-rNL-w393dp-h851dp-xxhdpi", instrumentedPackages = ["androidx.work"])
class RecordingFromStartTest {
    private val start = AppStart("ann")
    private val app get() = start.app
    private val locationManager get() = app.getSystemService(LocationManager::class.java)
    private val sensors get() = app.getSystemService(SensorManager::class.java)
    private var service: ServiceController<QuaravikLocationService>? = null
    private var commands = 0

    /** The service stops as the stop-recording command stops it, taking back its activity-transition receivers. */
    @After
    fun stop() {
        service?.takeUnless { shadowOf(it.get()).isStoppedBySelf }?.withIntent(Intent(app, QuaravikLocationService::class.java)
            .setAction("com.daldevo.sensor.services.QuaravikLocationService.ACTION_STOP_SERVICE"))?.startCommand(0, ++commands)
        waitFor { service?.get()?.let { shadowOf(it).isStoppedBySelf } != false }
        start.stop()
    }

    /** As the system does: the service is created on its first start, and each start's intent reaches onStartCommand. */
    private fun deliverStarts() {
        generateSequence { shadowOf(app).nextStartedService }
            .filter { it.component?.className == QuaravikLocationService::class.java.name }
            .forEach { intent ->
                service = (service ?: Robolectric.buildService(QuaravikLocationService::class.java, intent).create())
                    .withIntent(intent).startCommand(0, ++commands)
            }
        idle(0)
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun transition(activity: Int, transition: Int) {
        ActivityRecognitionClient.deliverTransitions(app, ActivityTransitionResult(listOf(ActivityTransitionEvent(activity, transition, 0L))))
        idle(0)
    }

    /** A second of the drive at each of [speeds] m/s: a GPS fix, and the accelerometer and gyroscope as the car moves. */
    private fun drive(speeds: List<Float>) = speeds.forEachIndexed { i, speed ->
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.3702 + i * 0.0004; longitude = 4.8952 + i * 0.0004; this.speed = speed; bearing = 45f
            altitude = 2.0; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        listOf(Sensor.TYPE_ACCELEROMETER to floatArrayOf(0.4f, 0.2f, 9.8f), Sensor.TYPE_GYROSCOPE to floatArrayOf(0.01f, 0.02f, 0f))
            .forEach { (type, values) ->
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(type))
                    .setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build())
            }
        idle(1)
        // The motion recorder buckets the samples by the wall clock at delivery, a tenth of a second each.
        Thread.sleep(120)
    }

    /** Ann logged in; the start registers the phone and launches the location service. */
    private fun launch() {
        start.phoneReady().launch()
        // FeedbackApp reads the host into the upload address when it starts; the phone it models was pointed at the
        // stand-in before that start.
        JourneyApiClient.SENSOR_URL = start.backend.baseUrl() + "sensor/"
        val auth = GlobalContext.get().get<AuthDataSource>()
        assertTrue(waitFor { auth.hasValidDeviceId })
        deliverStarts()
    }

    /** She gets into the car, drives with the phone on 80 % taking a call, gets out; returns the journey's name. */
    private fun recordADrive(): String {
        transition(DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        val journeyName = PreferenceStore(app).getPreference("ACTIVE_JOURNEY_NAME", "", false) as String
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80))
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING))
        drive(listOf(9f, 12f, 14f, 15f, 13f, 11f))
        transition(DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_EXIT)
        // WorkManager stamps the auto-stop's start time on its own thread: the clock moves on only once it is queued.
        assertTrue(waitFor { WorkManager.getInstance(app).getWorkInfosByTag("com.quaravik.sensor.journeyautostop_tag").get()
            .any { it.state == WorkInfo.State.ENQUEUED } })
        return journeyName
    }

    /** The stop lasts past the auto-stop's twelve minutes: its worker tells the service, which ends the journey. */
    private fun autoStop() {
        idle(13 * 60)
        waitFor { deliverStarts(); JourneyRepository().getAllJourneys().isNotEmpty() }
    }

    @Test
    fun aDriveIsRecordedUploadedAndShownOnTheJourneysTab() {
        launch()
        val journeyName = recordADrive()
        // The sensor files are written while she drives, before the zip takes them.
        val csv = File(JourneyPaths.getCsvPath(journeyName, app))
        val files = listOf("waypoints.csv", "accelerometers.csv", "gyros.csv", "batteryLevel.csv", "batteryState.csv", "callState.csv")
        assertTrue(csv.list().orEmpty().toList().toString(), waitFor { csv.list().orEmpty().toList().containsAll(files) })
        autoStop()

        assertTrue(waitFor { JourneyRepository().findByStartedAt(journeyName)?.uploadedOnServer == true })
        // An upload the stand-in accepted leaves no files behind.
        assertTrue(!File(JourneyPaths.getSensorDataZipPath(journeyName, app)).exists())
        start.tap("Journeys")
        start.tap("Dashboard")
        start.tap("Journeys")
        // Today's 261 m drive, above the seed's journey of two days ago, with the id the stand-in gave it.
        assertEquals(listOf("0,3 km", "0 min"), start.texts().drop(2).take(2))
        assertTrue(JourneyRepository().findByStartedAt(journeyName)!!.journeyId.isNotEmpty())
    }

    @Test
    fun anUploadRefusedAsPolicyLapsedStopsRecording() {
        launch()
        recordADrive()
        start.backend.lapsePolicy("SP-100231")
        autoStop()

        assertTrue(waitFor { deliverStarts(); service!!.get().let { shadowOf(it).isStoppedBySelf } })
        assertEquals(true, PreferenceStore(app).getBooleanPreference("com.quaravik.sensor.intentionally_disabled_monitoring", false))
    }
}
