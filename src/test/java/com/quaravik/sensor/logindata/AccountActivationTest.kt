package com.quaravik.sensor.logindata

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.device.PolicyJsonBuilder
import app.device.PreferenceStore
import backend.BackendServer
import com.daldevo.abstractionsutils.models.AppDataSourceImp
import com.quaravik.sensor.basedata.ErrorAccountAutoActivationResponse
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.basedata.MessageId
import io.realm.Realm
import login.presentation.EnvironmentReader
import login.presentation.EnvironmentRepository
import login.presentation.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J6 against the backend stand-in: a policy holder's account is activated with the one-time code
 * through ActivationManagerImpl, at the host the env_switch link stored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountActivationTest {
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
    private val manager by lazy { ActivationManagerImpl(authDataSource, "https://backend.example/") }

    @Before
    fun start() {
        backend.start()
        startKoin { modules(module { single<Context> { context }; single { preferences } }) }
        EnvironmentRepository(SessionManager(authDataSource, context, preferences), EnvironmentReader(authDataSource))
            .saveEnvironment("local", backend.baseUrl())
    }

    @After
    fun stop() {
        stopKoin()
        backend.stop()
    }

    @Test
    fun codeSentToTheMobileActivatesTheAccountAndAWrongCodeIsRefused() {
        val email = "new.customer@example.com"
        assertEquals(MessageId.Ok, manager.initialiseAccount("06 87654321", email, "Welcome2026").blockingGet().messageId)
        val code = backend.outbox().last { it.recipient == "06 87654321" }.text
        val wrong = if (code == "000000") "111111" else "000000"

        assertEquals(ErrorAccountAutoActivationResponse.ErrorIncorrectCode,
            manager.completeActivation("06 87654321", email, "Welcome2026", wrong).blockingGet().message)
        assertEquals(ErrorAccountAutoActivationResponse.ActivationSuccess,
            manager.completeActivation("06 87654321", email, "Welcome2026", code).blockingGet().message)
        // The account exists now, so asking again is answered as such.
        assertEquals(MessageId.AccountExistsForEmail,
            manager.initialiseAccount("06 87654321", email, "Welcome2026").blockingGet().messageId)
    }
}
