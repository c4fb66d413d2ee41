package discount

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.device.AppConfig
import app.device.DateUtils
import app.device.PreferenceStore
import app.device.StringResources
import app.policy.PolicyPeriodFetcher
import app.theme.SeverityPalette
import backend.BackendServer
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.feedbackdata.FeedbackApiClientWrapper
import com.quaravik.sensor.feedbackdata.FeedbackDataSourceImpl
import com.quaravik.sensor.feedbackdata.FeedbackLocalDataSourceImpl
import discount.ui.DiscountChange
import java.lang.reflect.Proxy
import java.util.Base64
import kotlinx.coroutines.flow.MutableStateFlow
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

/** J18: the Discount tab's state for a policy whose feedback comes from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiscountFromBackendTest {
    private val backend = BackendServer()
    private lateinit var app: Application

    @Before
    fun start() {
        backend.start()
        app = ApplicationProvider.getApplicationContext()
        io.realm.Realm.init(app)
        startKoin { modules(module { single<Context> { app }; single { PreferenceStore(app) } }) }
    }

    @After
    fun stop() {
        stopKoin()
        backend.stop()
    }

    /** AuthDataSourceImpl and LoginManagerImpl are not in the build yet: the signed-in user and a policy-list refresh that does nothing. */
    private fun signedIn(policyNumber: String): AuthDataSource {
        val token = Base64.getEncoder().encodeToString("ann.driver@example.com:Journey2024".toByteArray())
        val now = with(DateUtils) { System.currentTimeMillis().formatIsoUtc(AppConfig.locale) }
        val policyFlow = MutableStateFlow<String?>(policyNumber)
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthDataSource::class.java)) { _, method, _ ->
            when (method.name) {
                "isLoggedIn" -> true
                "getViewPolicyNumber" -> policyNumber
                "getViewPolicyNumberFlow" -> policyFlow
                "getViewPolicyMiddleDayTerm" -> now
                "getPartnerName" -> "partner"
                "getEmailAddress" -> "ann.driver@example.com"
                "getAuthToken" -> token
                "getHost" -> backend.baseUrl()
                else -> null
            }
        } as AuthDataSource
    }

    private val loginManager = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LoginManager::class.java)) { _, _, _ -> null } as LoginManager

    private fun <T> awaitOnMain(read: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no state in time")
    }

    @Test
    fun showsTheCurrentPeriodsLimitsAndTheFinalisedQuarters() {
        val auth = signedIn("SP-100231")
        val feedback = FeedbackDataSourceImpl(
            FeedbackLocalDataSourceImpl(auth),
            FeedbackApiClientWrapper("unused/", auth, loginManager, "1.0", PreferenceStore(app)),
            auth
        )
        val viewModel = DiscountViewModel(PolicyPeriodFetcher(feedback), StringResources(app), auth, SeverityPalette, null)

        val state = awaitOnMain { viewModel.uiState.value.takeIf { it.isReady } }

        // The current quarter has a single message set without a black message: the amount is hidden.
        val top = state.discountTop!!
        assertTrue(top.hideChange)
        assertEquals(DiscountChange.NoChange, top.discountStatus)
        assertTrue(top.maximumIncreaseText.endsWith("20"))
        assertTrue(top.maximumDecreaseText.endsWith("25"))
        // 30 of the quarter's 90 days have passed.
        assertEquals(1f / 3, state.discountDataState!!.progress, 0.02f)
        // Only the finalised first quarter is listed: score 82 and a 7.4 reduction, shown rounded down.
        val quarter = state.discountQuarters!!.single()
        assertEquals(82, quarter.score)
        assertTrue(quarter.changeAmount!!.endsWith("7"))
        assertEquals(SeverityPalette.decreaseColour(), quarter.color)
    }
}
