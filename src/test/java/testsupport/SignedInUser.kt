package testsupport

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.device.AppConfig
import app.device.DateUtils
import app.device.PreferenceStore
import backend.BackendServer
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.feedbackdata.FeedbackApiClientWrapper
import com.quaravik.sensor.feedbackdata.FeedbackDataSourceImpl
import com.quaravik.sensor.feedbackdata.FeedbackLocalDataSourceImpl
import java.lang.reflect.Proxy
import java.util.Base64
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in with a seeded user signed in, as the screens' tests need it while
 * AuthDataSourceImpl and LoginManagerImpl are not in the build: the user's host, token, partner and
 * shown policy, and a policy-list refresh that does nothing. ApiClient reads the context and
 * preferences from the Koin graph.
 */
class SignedInUser(
    private val email: String = "ann.driver@example.com",
    private val password: String = "Journey2024",
    val policyNumber: String = "SP-100231"
) {
    val backend = BackendServer()
    val app: Application = ApplicationProvider.getApplicationContext()

    fun start() = apply {
        backend.start()
        io.realm.Realm.init(app)
        startKoin { modules(module { single<Context> { app }; single { PreferenceStore(app) } }) }
    }

    fun stop() {
        stopKoin()
        backend.stop()
    }

    val auth: AuthDataSource by lazy {
        val token = Base64.getEncoder().encodeToString("$email:$password".toByteArray())
        val now = with(DateUtils) { System.currentTimeMillis().formatIsoUtc(AppConfig.locale) }
        val policyFlow = MutableStateFlow<String?>(policyNumber)
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthDataSource::class.java)) { _, method, _ ->
            when (method.name) {
                "isLoggedIn", "isActivePolicy" -> true
                "getDeviceId" -> 0
                "getViewPolicyNumber", "getPolicyNumber" -> policyNumber
                "getViewPolicyNumberFlow" -> policyFlow
                "getViewPolicyMiddleDayTerm" -> now
                "getPartnerName" -> "partner"
                "getEmailAddress" -> email
                "getAuthToken" -> token
                "getHost" -> backend.baseUrl()
                else -> null
            }
        } as AuthDataSource
    }

    private val loginManager = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LoginManager::class.java)) { _, _, _ -> null } as LoginManager

    /** The feedback source as the app joins it: Realm cache over the feedback API client. */
    fun feedback() = FeedbackDataSourceImpl(
        FeedbackLocalDataSourceImpl(auth),
        FeedbackApiClientWrapper("unused/", auth, loginManager, "1.0", PreferenceStore(app)),
        auth
    )

    /** Runs block off the main thread, as the view models do, while the main looper runs its Main-dispatched saves. */
    fun <T> callOffMain(block: suspend () -> T): T {
        val result = AtomicReference<Result<T>>()
        CoroutineScope(Dispatchers.IO).launch { result.set(runCatching { block() }) }
        return awaitOnMain { result.get() }.getOrThrow()
    }

    /** Runs the main looper until read gives a value. */
    fun <T> awaitOnMain(read: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no state in time")
    }
}
