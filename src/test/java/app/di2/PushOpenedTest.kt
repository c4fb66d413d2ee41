package app.di2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.device.PreferenceStore
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.onesignal.OSNotification
import com.onesignal.OneSignal
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.DriverManager
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.basedata.SensorController
import io.reactivex.Observable
import java.lang.reflect.Proxy
import java.util.Collections
import navigation.MoveToDashboard
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A push the user opens is handed by OneSignal to the handler OneSignalSetup sets: EnableSensor
 * resumes monitoring and confirms it to the server, OTHERDRIVER preloads the drivers, any other
 * type opens the dashboard of its policy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushOpenedTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val calls = Collections.synchronizedList(mutableListOf<String>())

    private inline fun <reified T> recording(crossinline answer: (String) -> Any? = { null }): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
            calls.add(method.name + (args?.firstOrNull()?.let { "($it)" } ?: "")); answer(method.name)
        } as T

    private fun open(type: String, policy: String = ""): List<String> {
        calls.clear()
        OneSignalSetup(app, PushNotificationProcessor(PreferenceStore(app), recording<SensorController>(),
            recording<DriverManager> { Observable.just(emptyList<Any>()) }, recording<LoginManager>(),
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsService::class.java)) { _, _, _ -> null } as AnalyticsService,
            recording<MoveToDashboard>(), recording<AuthDataSource> { it == "isPolicyNumberValid" })).setUpOneSignal()
        OneSignal.openNotification(OSNotification("", "", JSONObject().put("type", type).put("policy", policy)))
        val deadline = System.currentTimeMillis() + 5_000
        while (calls.size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        Thread.sleep(50)
        return calls.toList()
    }

    @Test
    fun enableSensorResumesMonitoring() {
        assertEquals(listOf("startDrivingAndBeaconMonitoring(false)", "confirmSensorReEnabled"), open("EnableSensor").map { it.substringBefore("(Continuation") })
    }

    @Test
    fun otherDriverPreloadsTheDrivers() {
        assertEquals(listOf("getAllDrivers"), open("OTHERDRIVER").take(1))
    }
}
