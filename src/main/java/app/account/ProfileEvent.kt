/*
 * User input events for a profile screen: text and focus changes for username and password fields,
 * plus email and password updates. Each update has three events: a button press, a confirmation
 * carrying a yes or no flag, and a finish.
 */
package app.account

import androidx.compose.ui.focus.FocusState

sealed class ProfileEvent {

    data class EnteredUsername(val value: String): ProfileEvent()
    /**
     * Carries the whole Compose FocusState, so a handler can read whether the field gained or lost
     * focus.
     */
    data class ChangeUsernameFocus(val focusState: FocusState): ProfileEvent()

    data class EnteredPassword(val value: String): ProfileEvent()
    data class ChangePasswordFocus(val focusState: FocusState): ProfileEvent()

    data object UpdateEmailButtonPressed: ProfileEvent()
    data class UpdateEmailConfirmed(val hasConfirmed: Boolean): ProfileEvent()
    data object UpdateEmailFinished: ProfileEvent()

    data class EnteredPasswordCurrent(val value: String): ProfileEvent()
    data class ChangePasswordFocusCurrent(val focusState: FocusState): ProfileEvent()
    data object UpdatePasswordButtonPressed: ProfileEvent()
    data class UpdatePasswordConfirmed(val hasConfirmed: Boolean): ProfileEvent()
    data object UpdatePasswordFinished: ProfileEvent()

}
