package app.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.state.DialogState
import app.account.state.FieldState
import app.credentials.ChangeCredentialsUseCases
import app.device.Envelope
import app.device.StringResources
import app.resources3.StringResourceIds
import com.quaravik.sensor.basedata.InvalidPasswordException
import com.quaravik.sensor.basedata.InvalidUsernameException
import com.daldevo.abstractionsutils.utils.AnalyticsService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds the input state for changing the account's username (sent as the new email) and password,
 * plus one shared dialog. Every UI action enters through handleEvent. The fields are exposed only
 * as read-only StateFlows, so this class is the only writer.
 */
class ChangeCredentialsViewModel(
    private val changeCredentialsUseCases: ChangeCredentialsUseCases,
    private val stringResourceHelper: StringResources,
    private val analytics: AnalyticsService? = null
) : ViewModel() {

    /**
     * Its text is both what changeEmail sends and what the email dialogs format into their
     * messages, so it must hold the latest typed value when a dialog opens.
     */
    private val usernameState = MutableStateFlow(FieldState())
    private val passwordState = MutableStateFlow(FieldState())
    private val currentPasswordState = MutableStateFlow(FieldState())
    /**
     * One dialog serves the email and password flows alike: the show helpers fill it in, and
     * assigning a fresh DialogState() returns it to its defaults after a dismiss or finish.
     */
    private val dialogState = MutableStateFlow(DialogState())

    val usernameFlow: StateFlow<FieldState> = usernameState.asStateFlow()
    val passwordFlow: StateFlow<FieldState> = passwordState.asStateFlow()
    val currentPasswordFlow: StateFlow<FieldState> = currentPasswordState.asStateFlow()
    val dialogFlow: StateFlow<DialogState> = dialogState.asStateFlow()

    /**
     * Each event runs in its own coroutine in viewModelScope, so pending work is cancelled when
     * the ViewModel is cleared. Dialog buttons call back into this method, which closes the
     * confirm, update and finish loop. Every update is a read-copy-write on a StateFlow value,
     * replacing only the named property.
     */
    fun handleEvent(event: ProfileEvent) {
        viewModelScope.launch {
            when (event) {
                is ProfileEvent.ChangePasswordFocus -> {
                    // Only records focus; the EnteredPassword branch reads this flag to decide
                    // whether to validate live.
                    passwordState.value = passwordState.value.copy(focused = event.focusState.isFocused)
                }
                is ProfileEvent.ChangeUsernameFocus -> {
                    usernameState.value = usernameState.value.copy(focused = event.focusState.isFocused)
                }
                is ProfileEvent.EnteredPassword -> {
                    // The text is stored before checking, so the check and the field always see
                    // the same value, even when validation then throws.
                    passwordState.value = passwordState.value.copy(text = event.value)
                    // Unfocused input only stores the text and leaves isError as it was; the
                    // button handlers validate again regardless of focus.
                    if (passwordState.value.focused) {
                        try {
                            // A true result clears the error. A false result leaves isError
                            // untouched, and only an exception sets it.
                            if (changeCredentialsUseCases.checkPassword(passwordState.value.text)) {
                                passwordState.value = passwordState.value.copy(isError = false)
                            }
                        } catch (e: InvalidPasswordException) {
                            passwordState.value = passwordState.value.copy(isError = true)
                        } catch (e: InvalidUsernameException) {
                            // Either exception type marks the password field with an error.
                            passwordState.value = passwordState.value.copy(isError = true)
                        }
                    }
                }
                is ProfileEvent.EnteredUsername -> {
                    usernameState.value = usernameState.value.copy(text = event.value)
                    if (usernameState.value.focused) {
                        try {
                            // Same pattern as the password field: true clears the error, and
                            // InvalidUsernameException sets it.
                            if (changeCredentialsUseCases.checkUsername(usernameState.value.text)) {
                                usernameState.value = usernameState.value.copy(isError = false)
                            }
                        } catch (e: InvalidUsernameException) {
                            usernameState.value = usernameState.value.copy(isError = true)
                        }
                    }
                }
                // Validates again regardless of focus. For example, if checkUsername returns
                // false, the field is flagged and no dialog opens; only true reaches
                // showConfirmation.
                ProfileEvent.UpdateEmailButtonPressed -> {
                    try {
                        if (changeCredentialsUseCases.checkUsername(usernameState.value.text)) {
                            showConfirmation()
                        } else {
                            usernameState.value = usernameState.value.copy(isError = true)
                        }
                    } catch (e: InvalidUsernameException) {
                        usernameState.value = usernameState.value.copy(isError = true)
                    }
                }
                is ProfileEvent.UpdateEmailConfirmed -> {
                    // The true and false values come from the onConfirm and onDismiss callbacks
                    // built in showConfirmation.
                    if (event.hasConfirmed) {
                        // Collects every envelope that changeEmail emits. A MessageEnvelope shows
                        // the failure dialog, a NullEnvelope the success dialog, an ObjectEnvelope
                        // leaves the dialog as it is, and any other type resets it.
                        viewModelScope.launch {
                            // The username is read when the call starts, so edits made while the
                            // request runs are not sent.
                            changeCredentialsUseCases.updateEmailUseCase.changeEmail(usernameState.value.text)
                                .collect { envelope ->
                                    when (envelope) {
                                        is Envelope.MessageEnvelope -> showUpdateFailure()
                                        is Envelope.NullEnvelope -> showUpdateSuccess()
                                        is Envelope.ObjectEnvelope -> Unit
                                        else -> dialogState.value = DialogState()
                                    }
                                }
                        }
                    } else {
                        // A dismissed confirmation only resets the dialog; the typed username and
                        // its error flag stay as they are.
                        dialogState.value = DialogState()
                    }
                }
                // Sent by both buttons of the success and failure dialogs, so either button closes
                // the dialog.
                ProfileEvent.UpdateEmailFinished -> {
                    dialogState.value = DialogState()
                }
                ProfileEvent.UpdatePasswordButtonPressed -> {
                    // The current password only gets flagged here; the new password is checked either way
                    try {
                        // Checks the current password with the extra flag set and marks its field
                        // on failure.
                        changeCredentialsUseCases.checkPassword(currentPasswordState.value.text, true)
                    } catch (e: InvalidPasswordException) {
                        currentPasswordState.value = currentPasswordState.value.copy(isError = true)
                    }
                    try {
                        // Only a true result opens the confirmation. False changes nothing, and an
                        // exception flags the new-password field.
                        if (changeCredentialsUseCases.checkPassword(passwordState.value.text)) {
                            showPasswordConfirmation()
                        }
                    } catch (e: InvalidPasswordException) {
                        passwordState.value = passwordState.value.copy(isError = true)
                    }
                }
                is ProfileEvent.UpdatePasswordConfirmed -> {
                    if (event.hasConfirmed) {
                        // Maps envelopes as the email flow does, but to the password dialogs. Both
                        // texts are read when the call starts.
                        viewModelScope.launch {
                            // The arguments are the current password, then the new password from
                            // passwordState.
                            changeCredentialsUseCases.updatePasswordUseCase.changePassword(
                                currentPasswordState.value.text,
                                passwordState.value.text
                            ).collect { envelope ->
                                when (envelope) {
                                    is Envelope.MessageEnvelope -> showPasswordError()
                                    is Envelope.NullEnvelope -> showPasswordSuccess()
                                    is Envelope.ObjectEnvelope -> Unit
                                    else -> dialogState.value = DialogState()
                                }
                            }
                        }
                    } else {
                        // Dismissing resets only the dialog; the typed passwords are kept.
                        dialogState.value = DialogState()
                    }
                }
                ProfileEvent.UpdatePasswordFinished -> {
                    dialogState.value = DialogState()
                }
                is ProfileEvent.ChangePasswordFocusCurrent -> {
                    // Sets the focus flag that gates live validation of the current-password text
                    // below.
                    currentPasswordState.value = currentPasswordState.value.copy(focused = event.focusState.isFocused)
                }
                is ProfileEvent.EnteredPasswordCurrent -> {
                    // The current password is stored in currentPasswordState. ChangePasswordFocusCurrent
                    // sets the focus this check depends on.
                    currentPasswordState.value = currentPasswordState.value.copy(text = event.value)
                    // Live validation happens only while focused; a false result leaves isError
                    // unchanged.
                    if (currentPasswordState.value.focused) {
                        try {
                            if (changeCredentialsUseCases.checkPassword(currentPasswordState.value.text)) {
                                currentPasswordState.value = currentPasswordState.value.copy(isError = false)
                            }
                        } catch (e: InvalidPasswordException) {
                            currentPasswordState.value = currentPasswordState.value.copy(isError = true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only records the screen view; no state is touched.
     */
    fun openEditCredentials() {
        analytics?.trackScreen(AnalyticsService.Screen.EditCredentials)
    }

    private fun showConfirmation() {
        // Copies the existing dialog, so any DialogState property not set here keeps its earlier
        // value. The message passes the username text through String.format into the resource
        // template.
        dialogState.value = dialogState.value.copy(
            isVisible = true,
            title = stringResourceHelper.getStringResource(StringResourceIds.emailTitle),
            message = String.format(
                stringResourceHelper.getStringResource(StringResourceIds.emailDialogMessage),
                usernameState.value.text
            ),
            confirmText = stringResourceHelper.getStringResource(StringResourceIds.emailDialogConfirm),
            note = stringResourceHelper.getStringResource(StringResourceIds.emailDialogNote),
            onConfirm = { handleEvent(ProfileEvent.UpdateEmailConfirmed(true)) },
            onDismiss = { handleEvent(ProfileEvent.UpdateEmailConfirmed(false)) }
        )
    }

    private fun showUpdateFailure() {
        // Unlike the other helpers, this builds a new DialogState, so properties not listed take
        // their defaults instead of earlier values.
        dialogState.value = DialogState(
            isVisible = true,
            title = stringResourceHelper.getStringResource(StringResourceIds.emailErrorTitle),
            message = stringResourceHelper.getStringResource(StringResourceIds.emailErrorMessage),
            confirmText = stringResourceHelper.getStringResource(StringResourceIds.emailErrorConfirm),
            note = null,
            onConfirm = { handleEvent(ProfileEvent.UpdateEmailFinished) },
            onDismiss = { handleEvent(ProfileEvent.UpdateEmailFinished) }
        )
    }

    private fun showUpdateSuccess() {
        // Formats the username into the success message the same way the confirmation does.
        dialogState.value = dialogState.value.copy(
            isVisible = true,
            title = stringResourceHelper.getStringResource(StringResourceIds.emailTitle),
            message = String.format(
                stringResourceHelper.getStringResource(StringResourceIds.emailSuccessMessage),
                usernameState.value.text
            ),
            confirmText = stringResourceHelper.getStringResource(StringResourceIds.emailSuccessConfirm),
            note = null,
            onConfirm = { handleEvent(ProfileEvent.UpdateEmailFinished) },
            onDismiss = { handleEvent(ProfileEvent.UpdateEmailFinished) }
        )
        // Runs once for each NullEnvelope collected, after the dialog is set.
        analytics?.trackAccount(AnalyticsService.AccountEvent.AccountEmailChanged)
    }

    private fun showPasswordConfirmation() {
        // No typed text goes into this message, so the password never appears in the dialog.
        dialogState.value = dialogState.value.copy(
            isVisible = true,
            title = stringResourceHelper.getStringResource(StringResourceIds.passwordTitle),
            message = stringResourceHelper.getStringResource(StringResourceIds.passwordDialogMessage),
            confirmText = stringResourceHelper.getStringResource(StringResourceIds.passwordDialogConfirm),
            note = stringResourceHelper.getStringResource(StringResourceIds.passwordDialogNote),
            onConfirm = { handleEvent(ProfileEvent.UpdatePasswordConfirmed(true)) },
            onDismiss = { handleEvent(ProfileEvent.UpdatePasswordConfirmed(false)) }
        )
    }

    private fun showPasswordError() {
        // Both buttons send UpdatePasswordFinished, which resets the dialog.
        dialogState.value = dialogState.value.copy(
            isVisible = true,
            title = stringResourceHelper.getStringResource(StringResourceIds.passwordErrorTitle),
            message = stringResourceHelper.getStringResource(StringResourceIds.passwordErrorMessage),
            confirmText = stringResourceHelper.getStringResource(StringResourceIds.passwordErrorConfirm),
            note = null,
            onConfirm = { handleEvent(ProfileEvent.UpdatePasswordFinished) },
            onDismiss = { handleEvent(ProfileEvent.UpdatePasswordFinished) }
        )
    }

    private fun showPasswordSuccess() {
        dialogState.value = dialogState.value.copy(
            isVisible = true,
            title = stringResourceHelper.getStringResource(StringResourceIds.passwordTitle),
            message = stringResourceHelper.getStringResource(StringResourceIds.passwordSuccessMessage),
            confirmText = stringResourceHelper.getStringResource(StringResourceIds.passwordSuccessConfirm),
            note = null,
            onConfirm = { handleEvent(ProfileEvent.UpdatePasswordFinished) },
            onDismiss = { handleEvent(ProfileEvent.UpdatePasswordFinished) }
        )
        // Tracked once for each NullEnvelope that changePassword emits, after the success dialog
        // is set.
        analytics?.trackAccount(AnalyticsService.AccountEvent.AccountPasswordChanged)
    }
}
