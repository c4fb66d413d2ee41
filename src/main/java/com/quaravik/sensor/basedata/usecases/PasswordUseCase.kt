/*
 * Checks the password format on the Default dispatcher and throws InvalidPasswordException when it
 * fails. Legacy passwords need at least six characters and all others at least eight.
 */
package com.quaravik.sensor.basedata.usecases

import com.quaravik.sensor.basedata.InvalidPasswordException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PasswordUseCase ()
{
    /**
     * The lookaheads demand at least one digit and one ASCII letter, with a total length of 8 to
     * 256, so "abc12345" passes and "abcdefgh" fails.
     */
    private val passwordRegex = Regex("^(?=.*[0-9])(?=.*[a-zA-Z]).{8,256}$")
    private val legacyPasswordRegex = Regex("^(?=.*[0-9])(?=.*[a-zA-Z]).{6,256}$")

    internal fun isValidPassword(password: String, isLegacy: Boolean = false): Boolean {
        return if(isLegacy) legacyPasswordRegex.matches(password) else passwordRegex.matches(password)
    }

    suspend operator fun invoke(password: String, isLegacy: Boolean = false): Boolean = withContext(Dispatchers.Default){
        if(isLegacy && !isValidPassword(password, isLegacy = true)){
            throw InvalidPasswordException("Invalid password format")
        }

        if(!isLegacy && !isValidPassword(password)){
            throw InvalidPasswordException("Invalid password format")
        }

        return@withContext true
    }

}
