package com.quaravik.sensor.logindata

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.device.AppConfig
import app.device.PreferenceStore
import backend.BackendServer
import com.daldevo.abstractionsutils.models.AppDataSourceImp
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.ErrorAccountAutoActivationResponse
import com.quaravik.sensor.basedata.MessageId
import java.lang.reflect.Proxy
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
 * Activating a policy holder's account with the one-time code, through ActivationManagerImpl,
 * against the backend stand-in at the stored host setting. AuthDataSourceImpl is not in the build
 * yet: the host is read through the app's AppDataSourceImp.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountActivationTest {
    private val backend = BackendServer()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        backend.start()
        PreferenceStore(context).setPreference(AppConfig.currentHostUrlKey, backend.baseUrl(), false)
        startKoin { modules(module { single { context }; single { PreferenceStore(context) } }) }
    }

    @After
    fun stop() {
        stopKoin()
        backend.stop()
    }

    private val manager = ActivationManagerImpl(Proxy.newProxyInstance(
        AuthDataSource::class.java.classLoader, arrayOf(AuthDataSource::class.java)
    ) { _, method, _ ->
        when (method.name) {
            "getHost" -> AppDataSourceImp(PreferenceStore(context)).host
            "getPartnerName" -> "anwb"
            else -> null
        }
    } as AuthDataSource, "https://backend.example/")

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
