package app.journey2

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.device.PolicyJsonBuilder
import app.device.PreferenceStore
import app.journey4.JourneyJsonBuilder
import app.journey4.JourneyZipper
import app.sensorlog.WaypointColumns
import app.sensorlog.WaypointFileBuilder
import backend.BackendServer
import com.daldevo.abstractionsutils.models.AppDataSourceImp
import com.daldevo.abstractionsutils.models.JourneyObject
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.journeydata.JourneyDownloadClient
import com.quaravik.sensor.logindata.AuthDataSourceImpl
import com.quaravik.sensor.logindata.LoginApiClient
import com.quaravik.sensor.logindata.LoginManagerImpl
import com.quaravik.sensor.logindata.data.VehicleLocalDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleRemoteDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleRepositoryImpl
import io.realm.Realm
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import login.presentation.EnvironmentReader
import login.presentation.EnvironmentRepository
import login.presentation.SessionManager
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import sensor.csv.CsvFile

/**
 * J22/J16 against the backend stand-in at the host the env_switch link stored: after logging in
 * and registering the device, a journey recorded as the app stores it (waypoints CSV,
 * journeyData.json, sensorData.zip) is uploaded by the app's JourneyUploader and listed back, with
 * its route, by JourneyDownloadClient. LoginManagerImpl's sensor start, analytics, beacon,
 * component and device-registration collaborators are plain no-op interfaces here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JourneyUploadListTest {
    private val backend = BackendServer()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val preferences = PreferenceStore(context)
    private val device = PolicyJsonBuilder(preferences, "Google", "Pixel 8", 35, "journey-test", "5.0")
    private val authDataSource by lazy {
        Realm.init(context)
        AuthDataSourceImpl(context, FeedbackAppRealmModule.realmConfig, AppDataSourceImp(preferences), device, preferences, "5.0", 50)
    }

    @Before
    fun start() {
        backend.start()
        startKoin { modules(module { single<Context> { context }; single { preferences } }) }
        EnvironmentRepository(SessionManager(authDataSource, context, preferences), EnvironmentReader(authDataSource))
            .saveEnvironment("local", backend.baseUrl())
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun stop() {
        stopKoin()
        backend.stop()
    }

    private inline fun <reified T> noOp(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    /** The seeded holder logs in (LoginManagerImpl) and registers this device, as the app does before recording. */
    private fun logInAndRegisterDevice(): Int = runBlocking {
        val vehicles = VehicleRepositoryImpl(
            VehicleRemoteDataSourceImpl(authDataSource, "https://backend.example/"), VehicleLocalDataSourceImpl(), authDataSource
        )
        assertTrue(LoginManagerImpl(noOp(), authDataSource, "https://backend.example/", noOp(), preferences, noOp(), noOp(), vehicles, noOp(), context)
            .logIn("ann.driver@example.com", "Journey2024"))
        LoginApiClient(authDataSource.host, authDataSource.partnerName, vehicles, authDataSource)
            .registerDevice(device.getSetting("SP-100231"), authDataSource.authToken, 0).first
    }

    @Test
    fun uploadedJourneyIsListedWithItsRoute() = runBlocking {
        val deviceId = logInAndRegisterDevice()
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

        val response = JourneyUploader(authDataSource.authToken, authDataSource.partnerName).uploadJourney(context, zip.path, json.path, deviceId)
        assertTrue(response.isSuccessful)

        val download = JourneyDownloadClient("https://api.example/sensor/", authDataSource, "5.0")
        val listed = download.getJourneyList("SP-100231", deviceId).single { it.StartedAt == journey.startedAt }
        assertEquals(deviceId, listed.DeviceId)
        assertEquals(15200f, listed.Distance)
        assertEquals(listOf("52.0907", "52.1100", "52.1561"), download.getJourneyWaypoints(listed.JourneyId).map { it.Lat })
    }
}
