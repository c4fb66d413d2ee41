/*
 * Submits a new password with a reset token and, on success, signs the user in with it.
 */
package app.auth.usecases

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.LoginManager

class SetNewPasswordUseCase(
    private val loginManager: LoginManager,
    private val loginUserUseCase: LoginUserUseCase,
    private val authDataSource: AuthDataSource
) {
    suspend fun setNewPassword(
        username: String,
        password: String,
        resetToken: String
    ): Boolean {

        val success = loginManager.resetPassword(username, password, resetToken)
        // Local credentials are updated before login, and the result is then login's; a rejected
        // reset returns false.
        if (success) {
            authDataSource.resetPassword(username, password)
            return loginUserUseCase.login(username, password)
        }

        return false
    }
}
