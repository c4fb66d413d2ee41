package com.quaravik.sensor.logindata

import testsupport.BackendHost
import android.app.Application
import com.quaravik.sensor.basedata.ErrorAccountAutoActivationResponse
import com.quaravik.sensor.basedata.MessageId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J6 against the backend stand-in: a policy holder's account is activated with the one-time code
 * through ActivationManagerImpl, at the host the env_switch link stored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountActivationTest {
    private val host = BackendHost()
    private val backend get() = host.backend
    private val context = host.context
    private val preferences = host.preferences
    private val authDataSource get() = host.authDataSource
    private val manager by lazy { ActivationManagerImpl(authDataSource, "https://backend.example/") }

    @Before
    fun start() {
        host.start()
    }

    @After
    fun stop() = host.stop()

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
