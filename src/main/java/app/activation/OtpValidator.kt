/*
 * Checks that an activation code is exactly six digits, signalling failure by throwing rather than
 * returning false.
 */
package app.activation

import com.quaravik.sensor.basedata.InvalidOTPException

class OtpValidator() {
    private val pattern = "\\d{6}".toRegex()

    private fun matches(string: String): Boolean {
        // The whole string must match, so "12345a" or seven digits fail.
        return pattern.matches(string)
    }

    fun checkOtp(
        otpString: String,
    ): Boolean {
        if (!matches(otpString))
            throw InvalidOTPException("Activation code format is invalid")
        return true
    }
}
