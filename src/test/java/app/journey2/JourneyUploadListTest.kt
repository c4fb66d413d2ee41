package app.journey2

import android.app.Application
import android.content.Context
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import app.device.AppConfig
import app.device.PreferenceStore
import app.journey4.JourneyJsonBuilder
import app.journey4.JourneyZipper
import app.sensorlog.WaypointColumns
import app.sensorlog.WaypointFileBuilder
import backend.BackendServer
import com.daldevo.abstractionsutils.models.AppDataSourceImp
import com.daldevo.abstractionsutils.models.JourneyObject
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.model.Vehicle
import com.quaravik.sensor.journeydata.JourneyDownloadClient
import com.quaravik.sensor.logindata.LoginApiClient
import com.quaravik.sensor.logindata.domain.repositories.VehicleRepository
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sensor.csv.CsvFile

/**
 * A journey recorded as the app stores it (waypoints CSV, journeyData.json, sensorData.zip) is
 * uploaded by the app's JourneyUploader and listed back, with its route, by JourneyDownloadClient,
 * both pointed at the backend stand-in by the stored host setting. AuthDataSourceImpl is not in the
 * build yet: the clients read the host through the app's AppDataSourceImp, and token and partner
 * from a plain AuthDataSource.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JourneyUploadListTest {
    private val backend = BackendServer()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val token = "Basic " + Base64.encodeToString("ann.driver@example.com:Journey2024".toByteArray(), Base64.NO_WRAP)

    @Before
    fun start() {
        backend.start()
        // The stored host setting, as the env_switch deep link writes it.
        PreferenceStore(context).setPreference(AppConfig.currentHostUrlKey, backend.baseUrl(), false)
        startKoin { modules(module { single { context }; single { PreferenceStore(context) } }) }
    }

    @After
    fun stop() {
        stopKoin()
        backend.stop()
    }

    private val authDataSource = Proxy.newProxyInstance(
        AuthDataSource::class.java.classLoader, arrayOf(AuthDataSource::class.java)
    ) { _, method, _ ->
        when (method.name) {
            "getHost" -> AppDataSourceImp(PreferenceStore(context)).host
            "getAuthToken" -> token
            "getPartnerName" -> "anwb"
            "isLoggedIn" -> false
            else -> null
        }
    } as AuthDataSource

    private fun registeredDeviceId(): Int {
        val vehicles = object : VehicleRepository {
            override suspend fun getVehicleDataForPolicy(auth: String, partnerName: String): Any? = null
            override fun getVehicleListFromLocalDB(): List<Vehicle> = emptyList()
        }
        val setting = """{"policy":"SP-100231","make":"Google","model":"Pixel 8","operatingSystem":"Android",""" +
            """"operatingSystemVersion":"14","appVersion":"5.0","appUniqueId":"journey-test"}"""
        return LoginApiClient(authDataSource.host, "anwb", vehicles, authDataSource).registerDevice(setting, token, 0).first
    }

    @Test
    fun uploadedJourneyIsListedWithItsRoute() = runBlocking {
        val deviceId = registeredDeviceId()
        val journey = JourneyObject().apply {
            startedAt = "2026-12-16T07:30:00.000Z"
            endedAt = "2026-12-16T07:52:00.000Z"
            distance = 15200f
            deviceID = deviceId
            policyNumber = "SP-100231"
            deviceJourneyId = "journey-test-1"
        }
        val folder = File(context.filesDir, "journeys/${journey.startedAt}").apply { mkdirs() }
        val csvFolder = File(folder, "csvFiles").path
        val waypoints = CsvFile(WaypointFileBuilder(csvFolder).header.toCsvLine(), "waypoints", csvFolder)
        listOf("52.0907" to "5.1214", "52.1100" to "5.0800", "52.1561" to "5.3878").forEachIndexed { i, (lat, lon) ->
            waypoints.appendLine(WaypointColumns("2026-12-16T07:3$i:00.000Z", lat, lon, "21.0", "90", "4", "1", "1").toCsvLine())
        }
        val zip = File(folder, "sensorData.zip")
        assertTrue(JourneyZipper().zipFiles(arrayListOf("$csvFolder/waypoints.csv"), zip))
        val json = File(folder, "journeyData.json").apply { writeText(JourneyJsonBuilder.buildJourneyJson(journey)) }
        // FeedbackApp sets the sensor URL from the same host setting at start.
        JourneyApiClient.SENSOR_URL = authDataSource.host + "sensor/"

        val response = JourneyUploader(token, "anwb").uploadJourney(context, zip.path, json.path, deviceId)
        assertTrue(response.isSuccessful)

        val download = JourneyDownloadClient("https://api.example/sensor/", authDataSource, "5.0")
        val listed = download.getJourneyList("SP-100231", deviceId).single { it.StartedAt == journey.startedAt }
        assertEquals(deviceId, listed.DeviceId)
        assertEquals(15200f, listed.Distance)
        assertEquals(listOf("52.0907", "52.1100", "52.1561"), download.getJourneyWaypoints(listed.JourneyId).map { it.Lat })
    }
}
