/*
 * Email and password each have a text event and a focus event carrying the Compose FocusState;
 * Login and DismissDialog carry nothing, so each is one object.
 */
package login.presentation

import androidx.compose.ui.focus.FocusState

/**
 * What the login screen tells its view model.
 */
sealed class LoginEvent {
    data class EmailChanged(val text: String) : LoginEvent()
    data class PasswordChanged(val text: String) : LoginEvent()
    data class EmailFocusChanged(val focus: FocusState) : LoginEvent()
    data class PasswordFocusChanged(val focus: FocusState) : LoginEvent()
    data object Login : LoginEvent()
    data object DismissDialog : LoginEvent()
}
