/*
 * Runs the e-mail, password and one-time-code validators on accepted and rejected input. Each
 * validator returns true for valid input and throws its own exception type otherwise.
 */
package com.quaravik.sensor.basedata

import app.activation.OtpValidator
import com.quaravik.sensor.basedata.usecases.EmailUseCase
import com.quaravik.sensor.basedata.usecases.PasswordUseCase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** The e-mail, password and one-time-code rules that log in and activation rest on. */
class CredentialRulesTest {
    @Test
    fun emailNeedsAWholeAddress() {
        // The use cases are called as functions and return true on a valid value.
        assertTrue(EmailUseCase()("driver@example.nl"))
        // A domain without a dot is rejected.
        assertThrows(InvalidEmailException::class.java) { EmailUseCase()("driver@example") }
        // Trailing text is rejected, so the whole string must be an address.
        assertThrows(InvalidEmailException::class.java) { EmailUseCase()("driver@example.nl trailing") }
    }

    @Test
    fun passwordNeedsLetterAndDigitAndLength() = runBlocking {
        assertTrue(PasswordUseCase()("abcdef12"))
        // Letters only, eight of them, fail for lack of a digit.
        assertThrows(InvalidPasswordException::class.java) { runBlocking { PasswordUseCase()("abcdefgh") } }
        // Five characters are too short even with letters and digits.
        assertThrows(InvalidPasswordException::class.java) { runBlocking { PasswordUseCase()("abc12") } }
        // The legacy rule takes six characters where the current one takes eight.
        assertTrue(PasswordUseCase()("abc123", isLegacy = true))
        assertThrows(InvalidPasswordException::class.java) { runBlocking { PasswordUseCase()("abc123") } }
        // Without this the function would return assertThrows' Throwable, and JUnit 4 accepts only
        // test methods that return void.
        Unit
    }

    @Test
    fun oneTimeCodeIsExactlySixDigits() {
        assertTrue(OtpValidator().checkOtp("123456"))
        // Five digits, seven digits and a letter among six are each rejected.
        listOf("12345", "1234567", "12a456").forEach {
            assertThrows(InvalidOTPException::class.java) { OtpValidator().checkOtp(it) }
        }
    }
}
