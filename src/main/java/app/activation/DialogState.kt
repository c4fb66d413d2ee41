/*
 * Defines the closed set of messages a sign-up dialog can raise: focus changes on its fields,
 * entered text, acknowledgements of error notices, and two submit actions carrying the form
 * values.
 */
package app.activation

import androidx.compose.ui.focus.FocusState

/**
 * Being sealed, exhaustive when-expressions over this type must handle every subclass, so adding
 * one forces each of them to be updated.
 */
sealed class DialogState {

    data class ChangeUsernameFocus(
        val focusState: FocusState
    ) : DialogState()

    data class EnteredEmail(
        val value: String
    ) : DialogState()

    data class ChangePasswordFocus(
        val focusState: FocusState
    ) : DialogState()

    data class ChangePhoneNumberFocus(
        val focusState: FocusState
    ) : DialogState()


    data class EnteredOtp(
        val value: String
    ) : DialogState()

    data class EnteredPassword(
        val value: String
    ) : DialogState()

    data class EnteredPhoneNumber(
        val value: String
    ) : DialogState()

    /**
     * Each Accepted variant carries only a Boolean, so which notice was acknowledged is told by
     * the subclass itself.
     */
    data class AcceptedActivationRequestFail(
        val isAccepted: Boolean
    ) : DialogState()

    data class AcceptedEmailAlreadyRegistered(
        val isAccepted: Boolean
    ) : DialogState()

    /**
     * Carries the same three values as RequestActivationCode plus the code the user typed.
     */
    data class ActivateAccount(
        val phoneNumber: String,
        val email: String,
        val password: String,
        val otpString: String
    ) : DialogState()

    data class RequestActivationCode(
        val phoneNumber: String,
        val email: String,
        val password: String
    ) : DialogState()

    data class AcceptedOtpInvalid(
        val isAccepted: Boolean
    ) : DialogState()

    data class AcceptedOtpExpired(
        val isAccepted: Boolean
    ) : DialogState()

    data class AcceptedLoginFailed(
        val isAccepted: Boolean
    ) : DialogState()

}
