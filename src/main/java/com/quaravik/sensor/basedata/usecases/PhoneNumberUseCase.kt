/*
 * Validates a phone number as 10 to 13 digits once spaces are removed, returning true or throwing
 * InvalidPhoneNumberException.
 */
package com.quaravik.sensor.basedata.usecases

import com.quaravik.sensor.basedata.InvalidPhoneNumberException

class PhoneNumberUseCase() {
    private val phoneRegex = Regex("^\\d{10,13}$")

    private fun isValidPhoneNumber(phone: String): Boolean {
        // Only spaces are stripped, so a leading plus sign or any dashes still make the match
        // fail.
        val cleanedPhone = phone.replace(" ", "")
        return phoneRegex.matches(cleanedPhone)
    }

    operator fun invoke(phoneNumber: String): Boolean {
        if (!isValidPhoneNumber(phoneNumber)) {
            throw InvalidPhoneNumberException("Phone number format is invalid")
        }
        return true
    }
}
