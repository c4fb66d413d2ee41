/*
 * Drives JourneyDataRecorderImpl with battery broadcasts sent through a QuaravikLocationService it
 * is bound to, then reads the batteryLevel and batteryState CSVs from the journey's folder. The
 * setup order is: start Koin with the Context and PreferenceStore, set the journey name and
 * status, build and configure the recorder, bind it, reset its writers and start recording.
 * Collaborators the test ignores are reflective proxies, and tearDown stops the global Koin
 * context so the next test can start its own.
 */
package app.journey3

import android.app.Application
import android.content.Context
import android.content.Intent
import android.hardware.SensorManager
import android.os.BatteryManager
import androidx.test.core.app.ApplicationProvider
import app.device.PreferenceStore
import app.journey4.JourneyPaths
import app.journey4.LocationRecorderDelegate
import app.journey4.LocationTracker
import app.journey4.PrefsJourneyVariables
import app.sensorlog.SensorCsvManager
import beacon.BeaconTracker
import com.daldevo.abstractionsutils.models.JourneyStatusImpl
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.sensor.receiver.CallReceiver
import com.daldevo.sensor.services.JourneyDataRecorderImpl
import com.daldevo.sensor.services.LocationServiceConfig
import com.daldevo.sensor.services.QuaravikLocationService
import java.io.File
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The battery rows JourneyDataRecorderImpl writes during a journey: a level row per change, a state row per plug change,
 * also from the power connected and disconnected broadcasts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BatteryFilesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val prefs = PreferenceStore(app)

    /**
     * Only interfaces can be proxied this way. Each Boolean-returning method answers false and
     * every other method returns null.
     */
    private inline fun <reified T> nothing(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        } as T

    @After
    fun tearDown() = stopKoin()

    /**
     * Rows are written asynchronously, so this polls every 20 ms for up to five seconds until the
     * file exists and holds the header plus count rows. It then drops the header and keeps
     * everything after each row's first comma. On timeout it returns whatever is there, and the
     * assertion shows the shortfall.
     */
    private fun rows(journeyName: String, file: String, count: Int): List<String> {
        val csv = File(JourneyPaths.getCsvPath(journeyName, app), "$file.csv")
        val deadline = System.currentTimeMillis() + 5_000
        while ((!csv.exists() || csv.readLines().size < count + 1) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return csv.readLines().drop(1).map { it.substringAfter(",") }
    }

    @Test
    fun levelRowsFollowChangesAndStateRowsThePlugAndAFullBattery() {
        // The Context and the PreferenceStore are registered in the global Koin context before any
        // journey object is built.
        startKoin { modules(module { single<Context> { app }; single { prefs } }) }
        val journeyName = "2026-12-17T09:00:00.000Z"
        val status = JourneyStatusImpl(prefs)
        val variables = PrefsJourneyVariables(prefs, status)
        // The journey name set here is the one rows() passes to JourneyPaths.getCsvPath, so both
        // sides look at the same folder.
        variables.setJourneyName(journeyName)
        status.setJourneyStatus(1)
        // Motion and phone-state recording are switched off, keeping those recorders out of this
        // test.
        val config = LocationServiceConfig(recordMotion = false, recordPhoneState = false)
        val recorder = JourneyDataRecorderImpl(config, app.getSystemService(SensorManager::class.java), variables,
            nothing<BeaconTracker>(), status, SensorCsvManager(), nothing<LocationTracker>(), CallReceiver(nothing<AnalyticsService>()), app)
        recorder.configure(config)
        // The broadcasts below are sent through this service instance after the recorder has been
        // bound to it.
        val service = Robolectric.buildService(QuaravikLocationService::class.java).get()
        recorder.bindService(service)
        recorder.resetWriters() // as a journey start does, before recording
        recorder.startRecording(nothing<LocationRecorderDelegate>())

        // Worked example: levels 57, 57, 58 and 100 give level rows 57, 58 and 100, since the
        // repeated 57 writes nothing. The state goes from unplugged, to charging when AC appears
        // at 58, to full when AC is still plugged in at 100, which gives the first three state
        // rows.
        listOf(57 to 0, 57 to 0, 58 to BatteryManager.BATTERY_PLUGGED_AC, 100 to BatteryManager.BATTERY_PLUGGED_AC).forEach { (level, plugged) ->
            service.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged))
            // Idling the main looper delivers this broadcast before the next one is sent.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(100) // each row is queued on its own coroutine
        }
        // Unplugging and plugging in again: these broadcasts carry no level and no plugged extra.
        listOf(Intent.ACTION_POWER_DISCONNECTED, Intent.ACTION_POWER_CONNECTED).forEach { action ->
            service.sendBroadcast(Intent(action))
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        // Flushes the writers and stops; rows() then waits for each file to reach its expected
        // size.
        recorder.flushAndStopRecording()

        assertEquals(listOf("57", "58", "100"), rows(journeyName, "batteryLevel", 3))
        // The last two state rows come from the disconnect and connect broadcasts, in the order
        // they were sent.
        assertEquals(listOf("unplugged", "charging", "full", "unplugged", "charging"), rows(journeyName, "batteryState", 5))
    }
}
