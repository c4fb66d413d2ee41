/*
 * Validates an email string against a pattern: invoke returns true on a match and throws
 * InvalidEmailException otherwise.
 */
package com.quaravik.sensor.basedata.usecases

import com.quaravik.sensor.basedata.InvalidEmailException

class EmailUseCase {
    private val emailRegexPattern = Regex("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}")

    private fun validateEmail(email: String): Boolean {
        // matches needs the whole string to fit, so leading or trailing spaces make it fail.
        return emailRegexPattern.matches(email)
    }

    operator fun invoke(email: String): Boolean {
        return if (validateEmail(email)) {
            true
        } else {
            throw InvalidEmailException("Invalid email format")
        }
    }
}
