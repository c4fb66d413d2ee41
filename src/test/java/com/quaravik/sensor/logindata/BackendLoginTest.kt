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
 * J3 against the backend stand-in: LoginApiClient, as LoginManagerImpl builds it, logs a seeded
 * account in at the host the env_switch link stored (EnvironmentRepository, SessionManager,
 * AuthDataSourceImpl).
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

    private fun logIn(email: String, password: String) = runBlocking {
        val vehicles = VehicleRepositoryImpl(
            VehicleRemoteDataSourceImpl(authDataSource, "https://backend.example/"), VehicleLocalDataSourceImpl(), authDataSource
        )
        LoginApiClient(authDataSource.host, authDataSource.partnerName, vehicles, authDataSource)
            .logInUser(AuthUtil.getAuthToken(AuthUtil.Authentication(email, password)), email, password)
    }

    @Test
    fun seededAccountLogsInAndItsPoliciesAreStored() {
        val user = logIn("Ann.Driver@example.com", "Journey2024")

        assertEquals("Ann Driver", user.name)
        assertTrue(user.hasActivePolices)
        // The stand-in's active policy of the account is the one kept as the default.
        assertEquals("SP-100231", user.policyNumber)
        assertEquals(setOf("SP-100231", "SP-100498"), PolicyListLoader().loadPolicyList().map { it.policyNumber }.toSet())
    }

    @Test
    fun wrongPasswordIsRefusedAsNotAuthenticated() {
        assertThrows(UserNotAuthenticatedException::class.java) { logIn("ann.driver@example.com", "Journey2025") }
    }
}
