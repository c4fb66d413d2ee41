/*
 * Bundles password checks, reset-token validation, new-password submission and login for the
 * reset-password flow.
 */
package app.auth.usecases

import com.quaravik.sensor.basedata.usecases.PasswordUseCase

data class ResetPasswordUseCases(
    val checkPassword: PasswordUseCase,
    val setNewPasswordUseCase: SetNewPasswordUseCase,
    val passwordValidityUseCase: PasswordValidityUseCase,
    val loginUserCase: LoginUserUseCase
)
