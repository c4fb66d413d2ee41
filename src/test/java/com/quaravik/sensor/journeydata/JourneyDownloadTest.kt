/*
 * Starts a local BackendServer and a minimal Koin graph, then asks
 * JourneyDownloadDataSourceToRealm for a policy's journey list with credentials the server
 * rejects, and expects an empty list rather than a thrown error. Koin is started after the server
 * and stopped before it, once per test. The credentials come from a proxy AuthDataSource that
 * answers host, token and partner, and returns null for every other method.
 */
package com.quaravik.sensor.journeydata

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.device.PreferenceStore
import backend.BackendServer
import com.quaravik.sensor.basedata.AuthDataSource
import java.lang.reflect.Proxy
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A list the backend stand-in refuses gives no journeys (the list and route: JourneysFromStartTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JourneyDownloadTest {
    private val backend = BackendServer()

    @Before
    fun start() {
        backend.start()
        // ApiClient reads the context and preferences from the app's Koin graph.
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Only Context and PreferenceStore are registered, so a lookup of anything else from the
        // graph fails at run time.
        startKoin { modules(module { single<Context> { app }; single { PreferenceStore(app) } }) }
    }

    @After
    fun stop() {
        stopKoin()
        backend.stop()
    }

    /** AuthDataSourceImpl is not in the build yet: the signed-in user's host, token and partner. */
    private fun signedIn(email: String, password: String): AuthDataSource {
        // The token is the Base64 of email:password, the same shape as an HTTP Basic credential.
        val token = Base64.getEncoder().encodeToString("$email:$password".toByteArray())
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthDataSource::class.java)) { _, method, _ ->
            when (method.name) {
                "getHost" -> backend.baseUrl()
                "getAuthToken" -> token
                "getPartnerName" -> "partner"
                else -> null
            }
        } as AuthDataSource
    }

    @Test
    fun aRefusedListGivesNoJourneys() = runBlocking {
        val source = JourneyDownloadDataSourceToRealm(
            JourneyDownloadClient("unused/", signedIn("ann.driver@example.com", "wrong-password"), "1.0")
        )
        // The result must be empty, not an exception, when the server refuses the request.
        assertTrue(source.getJourneyListCoroutine("SP-100231", 0).isEmpty())
    }
}
