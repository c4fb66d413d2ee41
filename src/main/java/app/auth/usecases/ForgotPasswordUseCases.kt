/*
 * Bundles the username check and reset request for forgot-password.
 */
package app.auth.usecases

import com.quaravik.sensor.basedata.usecases.UsernameUseCase

data class ForgotPasswordUseCases(
    val checkUsername: UsernameUseCase,
    val resetPasswordUseCase: ResetPasswordUseCase
)
