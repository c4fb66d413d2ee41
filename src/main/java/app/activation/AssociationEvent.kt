/*
 * Defines the closed set of user actions the username screen sends to its view model, so the view
 * model's when over them stays exhaustive.
 */
package app.activation

import androidx.compose.ui.focus.FocusState

sealed class AssociationEvent {
    data class EnteredUsername(val value: String) : AssociationEvent()
    data class ChangeUsernameFocus(val focusState: FocusState) : AssociationEvent()
    data class ReSendCodeClicked(val email: String) : AssociationEvent()
    data class AcceptedDialogBoxUsername(val isAccepted: Boolean) : AssociationEvent()
    data class AnimationShown(val isShown: Boolean) : AssociationEvent()
}
