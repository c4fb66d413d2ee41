package com.quaravik.sensor.logindata

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import app.device.AppConfig
import app.device.PreferenceStore
import app.policy.PolicyListLoader
import backend.BackendServer
import com.daldevo.abstractionsutils.models.AppDataSourceImp
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.UserNotAuthenticatedException
import com.quaravik.sensor.basedata.model.Vehicle
import com.quaravik.sensor.logindata.domain.repositories.VehicleRepository
import io.realm.Realm
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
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
 * Logging in through the app's LoginApiClient against the backend stand-in, whose address is the
 * app's stored host setting. AuthDataSourceImpl is not in the build yet: the client reads the host
 * through the app's AppDataSourceImp, and token and partner from a plain AuthDataSource answering
 * as a logged-out user would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendLoginTest {
    private val backend = BackendServer()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        backend.start()
        // The stored host setting, as the env_switch deep link writes it.
        PreferenceStore(context).setPreference(AppConfig.currentHostUrlKey, backend.baseUrl(), false)
        Realm.init(context)
        UserAssociationDataSourceImpl().deleteAllUsersAssociation()
        startKoin { modules(module { single { context }; single { PreferenceStore(context) } }) }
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

    private fun token(email: String, password: String) =
        "Basic " + Base64.encodeToString("${email.lowercase()}:$password".toByteArray(), Base64.NO_WRAP)

    private fun client(): LoginApiClient {
        val authDataSource = Proxy.newProxyInstance(
            AuthDataSource::class.java.classLoader, arrayOf(AuthDataSource::class.java)
        ) { _, method, _ ->
            when (method.name) {
                "getHost" -> AppDataSourceImp(PreferenceStore(context)).host
                "getPartnerName" -> "anwb"
                "isLoggedIn" -> false
                else -> null
            }
        } as AuthDataSource
        val vehicles = object : VehicleRepository {
            override suspend fun getVehicleDataForPolicy(auth: String, partnerName: String): Any? = null
            override fun getVehicleListFromLocalDB(): List<Vehicle> = emptyList()
        }
        return LoginApiClient(authDataSource.host, authDataSource.partnerName, vehicles, authDataSource)
    }

    @Test
    fun seededAccountLogsInAndItsPoliciesAreStored() = runBlocking {
        val email = "ann.driver@example.com"
        val user = client().logInUser(token(email, "Journey2024"), email, "Journey2024")

        assertEquals("Ann Driver", user.name)
        assertTrue(user.hasActivePolices)
        // The stand-in's active policy of the account is the one kept as the default.
        assertEquals("SP-100231", user.policyNumber)
        assertEquals(setOf("SP-100231", "SP-100498"), PolicyListLoader().loadPolicyList().map { it.policyNumber }.toSet())
    }

    @Test
    fun wrongPasswordIsRefusedAsNotAuthenticated() {
        val email = "ann.driver@example.com"
        assertThrows(UserNotAuthenticatedException::class.java) {
            runBlocking { client().logInUser(token(email, "Journey2025"), email, "Journey2025") }
        }
    }
}
