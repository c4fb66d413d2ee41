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
import com.quaravik.sensor.basedata.usecases.GetJourneysUseCase
import com.quaravik.sensor.basedata.usecases.SendDailyLogUseCase
import app.sensorlog.LogFileManager
import java.lang.reflect.Proxy
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.SignedInUser
import testsupport.noOp

/** J12: the dashboard of a signed-in user whose feedback comes from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DashboardFromBackendTest {
    private val user = SignedInUser().start()

    @After
    fun stop() = user.stop()

    /** The signed-in user's session, on a beacon policy (device type 2) whose journeys the dashboard doesn't load. */
    private val auth = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthDataSource::class.java)) { _, method, args ->
        when (method.name) {
            "getShouldLoadJourneys", "isJourneyRecordingPolicy" -> false
            "getDeviceType" -> 2
            "getSelectedTermFlow" -> MutableStateFlow<Date?>(null)
            else -> method.invoke(user.auth, *(args ?: emptyArray()))
        }
    } as AuthDataSource

    private fun dashboard() = DashboardViewModel(
        user.app, PreferenceStore(user.app),
        DashboardInfoSource(GetJourneysUseCase(noOp()), GetMileageUseCase(noOp()), PolicyPeriodFetcher(user.feedback()), auth, noOp<AnalyticsService>()),
        auth, BrandConfig(user.app), StringResources(user.app),
        SendDailyLogUseCase(noOp(), auth, LogFileManager(false, user.app.filesDir.path, noOp(), "debug")), false, false, noOp(), SeverityPalette, {}, {}, null)

    @Test
    fun showsTheScoreAndTheMessageSetsOfTheShownPolicy() {
        val viewModel = dashboard()
        val state = user.awaitOnMain { viewModel.uiStateFlow.value.takeIf { it.isLoading } }

        // One message set in the current quarter: no score yet.
        assertEquals(-1, state.score)
        assertEquals("Waiting for your first review", state.scoreDescription)
        // Newest set first, each with its messages; feedback sets show their miles.
        assertEquals(listOf(listOf(9105, 9106), listOf(9104), listOf(9103), listOf(9101, 9102)),
                     state.cycleItems.map { set -> set.messages!!.map { it.id } })
        assertEquals("656 miles", state.cycleItems[1].milesDriven)
        assertEquals(R.string.feedback_category_strike, state.cycleItems[0].messages!![0].categoryId)
        // The tracker reports the last quarter's reduction, a third of the way through this one.
        val tracker = viewModel.discountInfoFlow.value
        assertEquals("Your price went down by", tracker.lastReviewTitle.title)
        assertEquals(" €2 ", tracker.lastReviewTitle.reward)
        assertEquals(1f / 3, tracker.progress, 0.02f)
    }
}
