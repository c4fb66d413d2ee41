/*
 * Asks the login manager whether a password-reset value is still valid.
 */
package app.auth.usecases

import com.quaravik.sensor.basedata.LoginManager

class PasswordValidityUseCase(
    private val loginManager: LoginManager
) {

    suspend fun checkValidity(value: String) = loginManager.checkPasswordResetValidity(value)
}
