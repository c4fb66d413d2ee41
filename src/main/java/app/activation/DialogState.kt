package app.activation

/**
 * Each subclass is one input or dialog event, so a when over DialogState must handle them all.
 */
sealed class DialogState {

    data class ChangeUsernameFocus(
        val focusState: d1.j_2
    ) : DialogState()

    data class EnteredEmail(
        val value: String
    ) : DialogState()

    data class ChangePasswordFocus(
        val focusState: d1.j_2
    ) : DialogState()

    data class ChangePhoneNumberFocus(
        val focusState: d1.j_2
    ) : DialogState()


    data class EnteredOTP(
        val value: String
    ) : DialogState()

    data class EnteredPassword(
        val value: String
    ) : DialogState()

    data class EnteredPhoneNumber(
        val value: String
    ) : DialogState()

    data class AcceptedDialogBoxActivationRequestFail(
        val isAccepted: Boolean
    ) : DialogState()

    data class AcceptedDialogBoxEmailAlreadyRegistered(
        val isAccepted: Boolean
    ) : DialogState()

    /**
     * Carries the full credentials together with otpString for the activation step.
     */
    data class ActivateAccount(
        val phoneNumber: String,
        val email: String,
        val password: String,
        val otpString: String
    ) : DialogState()

    /**
     * Same fields as ActivateAccount without otpString.
     */
    data class RequestActivationCode(
        val phoneNumber: String,
        val email: String,
        val password: String
    ) : DialogState()

    data class AcceptedOTPInvalidDialog(
        val isAccepted: Boolean
    ) : DialogState()

    data class AcceptedOTPExpiredDialog(
        val isAccepted: Boolean
    ) : DialogState()

    data class AcceptedDialogActionRequestLoginFailed(
        val isAccepted: Boolean
    ) : DialogState()

}
