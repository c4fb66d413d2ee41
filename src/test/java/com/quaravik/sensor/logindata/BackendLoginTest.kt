package com.quaravik.sensor.logindata

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.device.PolicyJsonBuilder
import app.device.PreferenceStore
import app.policy.PolicyListLoader
import backend.BackendServer
import com.daldevo.abstractionsutils.models.AppDataSourceImp
import com.daldevo.abstractionsutils.models.AuthUtil
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.basedata.UserNotAuthenticatedException
import com.quaravik.sensor.logindata.data.VehicleLocalDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleRemoteDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleRepositoryImpl
import io.realm.Realm
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import login.presentation.EnvironmentReader
import login.presentation.EnvironmentRepository
import login.presentation.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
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

/**
 * J3 against the backend stand-in: LoginManagerImpl logs a seeded account in at the host the
 * env_switch link stored (EnvironmentRepository, SessionManager, AuthDataSourceImpl); a wrong
 * password is refused by its LoginApiClient as not authenticated. The sensor start, analytics,
 * beacon, component and device-registration collaborators are plain no-op interfaces here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendLoginTest {
    private val backend = BackendServer()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val preferences = PreferenceStore(context)
    private val authDataSource by lazy {
        Realm.init(context)
        AuthDataSourceImpl(
            context, FeedbackAppRealmModule.realmConfig, AppDataSourceImp(preferences),
            PolicyJsonBuilder(preferences, "Google", "Pixel", 35, "unique", "2.2.1"), preferences, "2.2.1-partner", 3795,
        )
    }

    @Before
    fun start() {
        backend.start()
        startKoin { modules(module { single<Context> { context }; single { preferences } }) }
        EnvironmentRepository(SessionManager(authDataSource, context, preferences), EnvironmentReader(authDataSource))
            .saveEnvironment("local", backend.baseUrl())
        UserAssociationDataSourceImpl().deleteAllUsersAssociation()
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

    private val vehicles by lazy {
        VehicleRepositoryImpl(VehicleRemoteDataSourceImpl(authDataSource, "https://backend.example/"), VehicleLocalDataSourceImpl(), authDataSource)
    }

    private inline fun <reified T> noOp(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    @Test
    fun seededAccountLogsInAndItsPoliciesAreStored() = runBlocking {
        val loginManager = LoginManagerImpl(
            noOp(), authDataSource, "https://backend.example/", noOp(), preferences, noOp(), noOp(), vehicles, noOp(), context
        )

        assertTrue(loginManager.logIn("Ann.Driver@example.com", "Journey2024"))
        assertTrue(authDataSource.isLoggedIn)
        assertEquals(AuthUtil.getAuthToken(AuthUtil.Authentication("ann.driver@example.com", "Journey2024")), authDataSource.authToken)
        // The stand-in's active policy of the account is the one kept as the default.
        assertEquals("SP-100231", authDataSource.viewPolicyNumber)
        assertEquals(setOf("SP-100231", "SP-100498"), PolicyListLoader().loadPolicyList().map { it.policyNumber }.toSet())
    }

    @Test
    fun wrongPasswordIsRefusedAsNotAuthenticated() {
        val token = AuthUtil.getAuthToken(AuthUtil.Authentication("ann.driver@example.com", "Journey2025"))
        assertThrows(UserNotAuthenticatedException::class.java) {
            runBlocking {
                LoginApiClient(authDataSource.host, authDataSource.partnerName, vehicles, authDataSource)
                    .logInUser(token, "ann.driver@example.com", "Journey2025")
            }
        }
    }
}
