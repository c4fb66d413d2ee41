/*
 * Sends a password-reset request for an email and returns the manager's Int result.
 */
package app.auth.usecases

import com.quaravik.sensor.basedata.LoginManager
import logging.AppLogger
import java.io.IOException

class ResetPasswordUseCase(
    private val loginManager: LoginManager,
) {
    suspend fun resetPassword(
        email: String,
    ): Int {
        // Both branches log with the email and rethrow, so callers still receive the original
        // exception.
        return try {
            loginManager.resetPasswordCoroutineRequest(email)
        } catch (e: IOException) {
            AppLogger.e(e, "IO error resetting password for email: $email")
            throw e
        } catch (e: Exception) {
            AppLogger.e(e, "Unexpected error resetting password for email: $email")
            throw e
        }
    }
}
