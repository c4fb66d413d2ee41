package com.quaravik.sensor.logindata

import testsupport.BackendHost
import testsupport.noOp
import android.app.Application
import app.policy.PolicyListLoader
import com.daldevo.abstractionsutils.models.AuthUtil
import com.quaravik.sensor.basedata.UserNotAuthenticatedException
import com.quaravik.sensor.logindata.data.VehicleLocalDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleRemoteDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleRepositoryImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J3 against the backend stand-in: LoginManagerImpl logs a seeded account in at the host the
 * env_switch link stored (EnvironmentRepository, SessionManager, AuthDataSourceImpl); a wrong
 * password is refused by its LoginApiClient as not authenticated. The sensor start, analytics,
 * beacon, component and device-registration collaborators are plain no-op interfaces here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendLoginTest {
    private val host = BackendHost()
    private val backend get() = host.backend
    private val context = host.context
    private val preferences = host.preferences
    private val authDataSource get() = host.authDataSource

    @Before
    fun start() {
        host.start()
        UserAssociationDataSourceImpl().deleteAllUsersAssociation()
        host.online()
    }

    @After
    fun stop() = host.stop()

    private val vehicles by lazy {
        VehicleRepositoryImpl(VehicleRemoteDataSourceImpl(authDataSource, "https://backend.example/"), VehicleLocalDataSourceImpl(), authDataSource)
    }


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
