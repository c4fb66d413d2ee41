/*
 * Exercises the upload-and-list path end to end against the backend that BackendHost runs, which
 * is started and put online before each test and stopped after it. The test logs in and registers
 * the device to get a device id, then builds a journey folder on disk: a waypoints CSV zipped into
 * sensorData.zip, plus journeyData.json. It uploads both files with JourneyUploader and reads the
 * journey and its route back through JourneyDownloadClient. Context, preferences, device and
 * authDataSource all come from the one host, and JourneyApiClient.SENSOR_URL is a static that must
 * be set before the upload.
 */
package app.journey2

import testsupport.BackendHost
import testsupport.noOp
import android.app.Application
import app.journey4.JourneyJsonBuilder
import app.journey4.JourneyZipper
import app.sensorlog.WaypointColumns
import app.sensorlog.WaypointFileBuilder
import com.daldevo.abstractionsutils.models.JourneyObject
import com.quaravik.sensor.journeydata.JourneyDownloadClient
import com.quaravik.sensor.logindata.LoginApiClient
import com.quaravik.sensor.logindata.LoginManagerImpl
import com.quaravik.sensor.logindata.data.VehicleLocalDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleRemoteDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleRepositoryImpl
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sensor.csv.CsvFile

/**
 * Against the backend stand-in at the host the env_switch link stored: after logging in
 * and registering the device, a journey recorded as the app stores it (waypoints CSV,
 * journeyData.json, sensorData.zip) is uploaded by the app's JourneyUploader and listed back, with
 * its route, by JourneyDownloadClient. LoginManagerImpl's sensor start, analytics, beacon,
 * component and device-registration collaborators are plain no-op interfaces here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JourneyUploadListTest {
    private val host = BackendHost(model = "Pixel 8", deviceId = "journey-test", appVersion = "5.0", versionName = "5.0", versionCode = 50)
    private val backend get() = host.backend
    private val context = host.context
    private val preferences = host.preferences
    private val device = host.device
    /**
     * A getter, so each use reads whatever authDataSource the host holds at that moment, after
     * start() and the login have run, rather than the value at construction.
     */
    private val authDataSource get() = host.authDataSource

    @Before
    fun start() {
        // The host is started before it is put online, and the login, upload and list calls in the
        // test rely on both steps having run.
        host.start()
        host.online()
    }

    @After
    fun stop() = host.stop()


    /** The seeded holder logs in (LoginManagerImpl) and registers this device, as the app does before recording. */
    private fun logInAndRegisterDevice(): Int = runBlocking {
        // The repository wraps a remote source on the same base URL that LoginManagerImpl is
        // given, a local source and the shared authDataSource; the login and the device
        // registration below share this one instance.
        val vehicles = VehicleRepositoryImpl(
            VehicleRemoteDataSourceImpl(authDataSource, "https://backend.example/"), VehicleLocalDataSourceImpl(), authDataSource
        )
        // logIn returns a Boolean, so if the seeded credentials are refused the test stops here,
        // before any device registration is attempted.
        assertTrue(LoginManagerImpl(noOp(), authDataSource, "https://backend.example/", noOp(), preferences, noOp(), noOp(), vehicles, noOp(), context)
            .logIn("ann.driver@example.com", "Journey2024"))
        // registerDevice returns a pair, and only its first element is kept. As the last
        // expression inside runBlocking, it becomes this function's Int result: the device id used
        // for the journey, the upload and the list query.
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
        // The folder is named after startedAt, the same string the list lookup below matches on.
        val folder = File(context.filesDir, "journeys/${journey.startedAt}").apply { mkdirs() }
        val csvFolder = File(folder, "csvFiles").path
        // The CSV starts with WaypointFileBuilder's header and is named waypoints inside
        // csvFolder, so it is written as waypoints.csv, the path the zip step below passes.
        val waypoints = CsvFile(WaypointFileBuilder(csvFolder).header.toCsvLine(), "waypoints", csvFolder)
        // Three fixes, where the index fills the last digit of the minute, so the rows are stamped
        // :30, :31 and :32 in the order they are appended.
        listOf("52.0907" to "5.1214", "52.1100" to "5.0800", "52.1561" to "5.3878").forEachIndexed { i, (lat, lon) ->
            waypoints.appendLine(WaypointColumns("2026-12-16T07:3$i:00.000Z", lat, lon, "21.0", "90", "4", "1", "1").toCsvLine())
        }
        val zip = File(folder, "sensorData.zip")
        // zipFiles reports success as a Boolean; only the waypoints file goes into sensorData.zip.
        assertTrue(JourneyZipper().zipFiles(arrayListOf("$csvFolder/waypoints.csv"), zip))
        val json = File(folder, "journeyData.json").apply { writeText(JourneyJsonBuilder.buildJourneyJson(journey)) }
        // FeedbackApp sets the sensor URL from the same host setting at start.
        JourneyApiClient.SENSOR_URL = authDataSource.host + "sensor/"

        // The upload sends the zip and JSON paths with the registered device id, using the token
        // and partner name that the login stored in authDataSource.
        val response = JourneyUploader(authDataSource.authToken, authDataSource.partnerName).uploadJourney(context, zip.path, json.path, deviceId)
        assertTrue(response.isSuccessful)

        val download = JourneyDownloadClient("https://api.example/sensor/", authDataSource, "5.0")
        // single throws unless exactly one listed journey has this startedAt, so a missing or
        // duplicated upload fails at this line.
        val listed = download.getJourneyList("SP-100231", deviceId).single { it.StartedAt == journey.startedAt }
        assertEquals(deviceId, listed.DeviceId)
        assertEquals(15200f, listed.Distance)
        // The route is fetched by a second call keyed by the listed JourneyId, and the latitudes
        // must come back in the order they were written.
        assertEquals(listOf("52.0907", "52.1100", "52.1561"), download.getJourneyWaypoints(listed.JourneyId).map { it.Lat })
    }
}
