package testsupport

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.device.PolicyJsonBuilder
import app.device.PreferenceStore
import backend.BackendServer
import com.daldevo.abstractionsutils.models.AppDataSourceImp
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.logindata.AuthDataSourceImpl
import io.realm.Realm
import java.lang.reflect.Proxy
import login.presentation.EnvironmentReader
import login.presentation.EnvironmentRepository
import login.presentation.SessionManager
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The backend stand-in at the host the env_switch link stores (EnvironmentRepository), with the app's own
 * AuthDataSourceImpl on this device. ApiClient reads the context and preferences from the Koin graph.
 */
class BackendHost(model: String = "Pixel", deviceId: String = "unique", appVersion: String = "2.2.1",
                  versionName: String = "2.2.1-partner", versionCode: Int = 3795) {
    val backend = BackendServer()
    val context: Application = ApplicationProvider.getApplicationContext()
    val preferences = PreferenceStore(context)
    val device = PolicyJsonBuilder(preferences, "Google", model, 35, deviceId, appVersion)
    val authDataSource by lazy {
        Realm.init(context)
        AuthDataSourceImpl(context, FeedbackAppRealmModule.realmConfig, AppDataSourceImp(preferences), device, preferences, versionName, versionCode)
    }

    fun start() {
        backend.start()
        startKoin { modules(module { single<Context> { context }; single { preferences } }) }
        EnvironmentRepository(SessionManager(authDataSource, context, preferences), EnvironmentReader(authDataSource))
            .saveEnvironment("local", backend.baseUrl())
    }

    /** The network counts as connected to the internet, as the clients check before they call. */
    fun online() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    fun stop() {
        stopKoin()
        backend.stop()
    }
}

/** A collaborator that does nothing: every call returns null. */
inline fun <reified T> noOp(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T
