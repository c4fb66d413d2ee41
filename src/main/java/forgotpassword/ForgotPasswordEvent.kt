package forgotpassword

import androidx.compose.ui.focus.FocusState

/**
 * What the forgot-password screen tells its view model.
 */
sealed class ForgotPasswordEvent {
    data class EmailChanged(val email: String) : ForgotPasswordEvent()
    data class ErrorReceived(val focusState: FocusState) : ForgotPasswordEvent()
    data object Submit : ForgotPasswordEvent()
}
