/*
 * Bundles the validators and account calls used during activation into one value, so they can be
 * handed over as a single dependency.
 */
package app.activation

import com.quaravik.sensor.basedata.usecases.EmailUseCase
import com.quaravik.sensor.basedata.usecases.PasswordUseCase
import com.quaravik.sensor.basedata.usecases.PhoneNumberUseCase

data class AssociationUseCases(
    val checkPhoneNumber: PhoneNumberUseCase,
    val checkEmail: EmailUseCase,
    val checkPassword: PasswordUseCase,
    val associateAccount: ActivationClient,
    val completeActivation: ActivateAccountUseCase,
    val checkOTPMatches: OtpValidator
)
