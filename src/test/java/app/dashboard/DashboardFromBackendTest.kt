/*
 * Builds a DashboardViewModel over a signed-in test user and checks two outputs: the label its UI
 * state gives a score, and the result code of the daily-log upload when there are no logs. The
 * auth proxy overrides a few session answers and passes every other call through to the user's
 * real auth. scored() replaces the feedback source with a proxy that answers every call with one
 * fixed policy period. Realm is emptied before each test, and Compose screens and the user are
 * stopped after. Results are written from other threads, so each one is polled with awaitOnMain.
 */
package app.dashboard

import app.device.PreferenceStore
import app.device.StringResources
import app.policy.DashboardInfoSource
import app.policy.GetMileageUseCase
import app.policy.PolicyPeriodFetcher
import app.theme.SeverityPalette
import brand.BrandConfig
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.FeedbackDataSource
import com.quaravik.sensor.basedata.BeaconRangingController
import com.quaravik.sensor.basedata.model.Cycle
import com.quaravik.sensor.basedata.model.PolicyPeriod
import com.quaravik.sensor.basedata.model.ReviewPeriod
import io.realm.RealmList
import com.quaravik.sensor.basedata.usecases.GetJourneysUseCase
import com.quaravik.sensor.basedata.usecases.SendDailyLogUseCase
import app.sensorlog.LogFileManager
import java.lang.reflect.Proxy
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Before
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import org.junit.Assert.assertEquals
import testsupport.ComposeScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.SignedInUser
import testsupport.noOp

/** The score's label by its band, and the log-upload link with no logs (the dashboard itself: DashboardFromStartTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DashboardFromBackendTest {
    /**
     * Started when the test instance is built, which JUnit does once per test method, and stopped
     * in stop().
     */
    private val user = SignedInUser().start()

    /**
     * Deletes every Realm object, so data one test stores cannot feed the next test's view model.
     */
    @Before
    fun emptyStore() = FeedbackAppRealmModule.realmInstance.executeTransaction { it.deleteAll() }

    @After
    fun stop() {
        ComposeScreen.closeAll()
        user.stop()
    }

    /** The signed-in user's session, on a beacon policy (device type 2) whose journeys the dashboard doesn't load. */
    private val auth = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthDataSource::class.java)) { _, method, args ->
        when (method.name) {
            "getShouldLoadJourneys", "isJourneyRecordingPolicy" -> false
            "getDeviceType" -> 2
            "getSelectedTermFlow" -> MutableStateFlow<Date?>(null)
            else -> method.invoke(user.auth, *(args ?: emptyArray()))
        }
    } as AuthDataSource

    /**
     * Only feedback, logUpload and the beacon controller vary between tests. Journeys and mileage
     * come from no-op use cases, so period data reaches the dashboard only through
     * PolicyPeriodFetcher over the given feedback source.
     */
    private fun dashboard(feedback: FeedbackDataSource = user.feedback(), logUpload: Boolean = false, beacons: BeaconRangingController = noOp()) = DashboardViewModel(
        user.app, PreferenceStore(user.app),
        DashboardInfoSource(GetJourneysUseCase(noOp()), GetMileageUseCase(noOp()), PolicyPeriodFetcher(feedback), auth, noOp<AnalyticsService>()),
        auth, BrandConfig(user.app), StringResources(user.app),
        SendDailyLogUseCase(noOp(), auth, LogFileManager(false, user.app.filesDir.path, noOp(), "debug")), logUpload, false, beacons, SeverityPalette, {}, {}, null)

    /** A policy whose current quarter has two message sets, the earlier one scored [score]. */
    private fun scored(score: Int): FeedbackDataSource {
        // Milliseconds in one day, used to place dates relative to now.
        val day = 86_400_000L
        // Formats now plus the given number of days as an ISO UTC string, so the periods below
        // always surround today, whenever the test runs.
        fun iso(offsetDays: Int) = with(app.device.DateUtils) { (System.currentTimeMillis() + offsetDays * day).formatIsoUtc(app.device.AppConfig.locale) }
        // The two sets cover the last twenty days back to back. The later set stays at 12 while
        // the expected labels change with score, so the description follows the set that ends ten
        // days ago.
        val cycles = RealmList(Cycle(score = score, dateFrom = iso(-20), dateTo = iso(-10)), Cycle(score = 12, dateFrom = iso(-10), dateTo = iso(0)))
        // The review period runs from 20 days ago to 70 days ahead, and the policy period to 345
        // days ahead, so today falls inside both.
        val period = PolicyPeriod(RealmList(ReviewPeriod(cycles = cycles, dateFrom = iso(-20), dateTo = iso(70))), iso(-20), iso(345))
        // The proxy returns this period from every method, whatever is asked.
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeedbackDataSource::class.java)) { _, _, _ -> period } as FeedbackDataSource
    }

    @Test
    fun describesTheScoreByItsBand() {
        // Each score gets its own view model. For example, 80 and 79 differ by one point yet must
        // read Excellent and Good.
        val labels = listOf(80, 79, 59, 39, 0).associateWith { score ->
            val viewModel = dashboard(scored(score))
            // The loaded flag can arrive before the score: refreshData's writes on two threads race.
            user.awaitOnMain { viewModel.uiStateFlow.value.takeIf { it.isLoaded && it.scoreDescription.isNotEmpty() } }.scoreDescription
        }
        assertEquals(mapOf(80 to "Excellent", 79 to "Good", 59 to "Fair", 39 to "Low", 0 to "No score"), labels)
    }

    @Test
    fun theLogUploadLinkReportsThatThereIsNothingToUpload() {
        // No event is sent: with logUpload true, the upload result appears from construction
        // alone.
        val viewModel = dashboard(logUpload = true)
        // No log files on this device: -2, shown as "No Logs to Upload."; the dashboard still loads.
        assertEquals(-2, user.awaitOnMain { viewModel.sendLogResultFlow.value.takeIf { it != 0 } })
        // The upload outcome must not keep the dashboard from loading, so the test also waits for
        // isLoaded.
        user.awaitOnMain { viewModel.uiStateFlow.value.takeIf { it.isLoaded } }
    }
}
