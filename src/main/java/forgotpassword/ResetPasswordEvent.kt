/*
 * Text events carry one field's new text and focus events that field's FocusState, for the
 * password and its confirmation; Submit carries nothing, so it is a single object.
 */
package forgotpassword

import androidx.compose.ui.focus.FocusState

/**
 * What the reset-password screen tells its view model.
 */
sealed class ResetPasswordEvent {
    data class PasswordChanged(val text: String) : ResetPasswordEvent()
    data class ConfirmPasswordChanged(val text: String) : ResetPasswordEvent()
    data class PasswordFocusChanged(val focusState: FocusState) : ResetPasswordEvent()
    data class ConfirmPasswordFocusChanged(val focusState: FocusState) : ResetPasswordEvent()
    data object Submit : ResetPasswordEvent()
}
