/*
 * Groups the username and password use cases with the email and password update use cases into one
 * value that is passed around together.
 */
package app.credentials

import com.quaravik.sensor.basedata.usecases.PasswordUseCase
import com.quaravik.sensor.basedata.usecases.UsernameUseCase

data class ChangeCredentialsUseCases(
    val checkUsername: UsernameUseCase,
    val checkPassword: PasswordUseCase,
    val updateEmailUseCase: UpdateEmailUseCase,
    val updatePasswordUseCase: UpdatePasswordUseCase
)
