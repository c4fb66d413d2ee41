/*
 * Requires a username to be an email address once all spaces are removed. The check runs on the
 * Default dispatcher and throws InvalidUsernameException when the username does not match.
 */
package com.quaravik.sensor.basedata.usecases

import com.quaravik.sensor.basedata.InvalidUsernameException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UsernameUseCase ()
{
    private val emailRegex = Regex("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}")

    private fun isValidEmail(email: String): Boolean {
        // Spaces anywhere are removed before matching, unlike EmailUseCase, so an inner space does
        // not cause a rejection.
        val cleanedEmail = email.replace(" ", "")
        return emailRegex.matches(cleanedEmail)
    }

    suspend operator fun invoke(username: String): Boolean = withContext(Dispatchers.Default) {
        if (!isValidEmail(username)) {
            throw InvalidUsernameException("Invalid username format")
        }

        return@withContext true
    }
}
