/*
 * Bundles username and password checks with the login action so they travel together.
 */
package app.auth.usecases

import com.quaravik.sensor.basedata.usecases.PasswordUseCase
import com.quaravik.sensor.basedata.usecases.UsernameUseCase

data class LoginUseCases(
    val checkUsername: UsernameUseCase,
    val checkPassword: PasswordUseCase,
    val loginUserUseCase: LoginUserUseCase
)
