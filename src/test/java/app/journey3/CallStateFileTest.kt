/*
 * Feeds CallReceiver a run of phone-state broadcasts and reads the callState.csv it writes into
 * the folder of the journey named by the ACTIVE_JOURNEY_NAME preference. That preference must be
 * stored before the first broadcast. The receiver's only collaborator is an AnalyticsService proxy
 * that returns null for every call.
 */
package app.journey3

import android.app.Application
import android.content.Intent
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import app.device.PreferenceStore
import app.journey4.JourneyPaths
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.sensor.receiver.CallReceiver
import java.io.File
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The call-state rows the journey's CallReceiver writes to callState.csv, one per call-state change. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CallStateFileTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun anAnsweredCallWritesRingingConnectedAndEndedRows() {
        val journeyName = "2026-12-17T08:00:00.000Z"
        // Stored before any broadcast, so each row lands in this journey's folder.
        PreferenceStore(app).setPreference("ACTIVE_JOURNEY_NAME", journeyName, false)
        val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsService::class.java)) { _, _, _ -> null } as AnalyticsService
        val receiver = CallReceiver(analytics)
        // RINGING, RINGING, OFFHOOK, IDLE: the second RINGING repeats the state, so four
        // broadcasts yield three rows, one each for ringing, connected and ended.
        listOf(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK,
            TelephonyManager.EXTRA_STATE_IDLE).forEach { state ->
            receiver.onReceive(app, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state))
            Thread.sleep(200) // call states change seconds apart; each row is queued on its own coroutine
        }

        val file = File(JourneyPaths.getCsvPath(journeyName, app), "callState.csv")
        val deadline = System.currentTimeMillis() + 5_000
        // Polls for up to five seconds until the file has the header plus three rows; on timeout
        // the assertions below report what is missing.
        while ((!file.exists() || file.readLines().size < 4) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val rows = file.readLines()
        assertEquals("date,isDialing,isIncoming,isConnected,isOnHold,isDisconnected", rows[0])
        // A repeated state writes nothing; each change sets its one flag.
        assertEquals(listOf("FALSE,TRUE,FALSE,FALSE,FALSE", "FALSE,FALSE,TRUE,FALSE,FALSE", "FALSE,FALSE,FALSE,FALSE,TRUE"),
            rows.drop(1).map { it.substringAfter(",") })
    }
}
