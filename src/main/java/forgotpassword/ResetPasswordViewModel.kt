/*
 * Backs a password-reset screen. On creation it checks the reset request id and keeps the returned
 * email, or shows a dialog whose buttons both call onVerificationError. UI events reach onEvent,
 * which updates the state flows of two text fields, the new password and its confirmation. Edits
 * to a field already in error recheck it with checkPassword and clear the error if the check
 * passes. Submit flags both fields when the texts differ. Otherwise it sends the new password only
 * once the email is known and no earlier submit is running, with isLoading true meanwhile.
 */
package forgotpassword

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.usecases.ResetPasswordUseCases
import app.device.StringResources
import app.resources3.StringResourceIds
import com.quaravik.sensor.basedata.InvalidPasswordException
import com.daldevo.abstractionsutils.utils.AnalyticsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.ui.InputTextFieldState
import sensor.baseui.compose.AlertDialogState

class ResetPasswordViewModel(
    val resetPasswordUseCases: ResetPasswordUseCases,
    private val stringResourceHelper: app.device.StringResources,
    val resetPasswordRequestId: String,
    val onVerificationError: () -> Unit,
    private val navigateToOnboarding: () -> Unit,
    private val analyticsTracker: AnalyticsService?
) : ViewModel() {

    /**
     * Assigned only when the init check succeeds. Reading it unset would throw, so Submit tests
     * isInitialized first and does nothing until the check has passed.
     */
    lateinit var policyEmailForPasswordReset: String

    private val _passwordState = MutableStateFlow(
        InputTextFieldState(
            label = "Create your password"
        )
    )

    val passwordStateFlow = _passwordState.asStateFlow()

    private val _confirmPasswordState = MutableStateFlow(
        InputTextFieldState(
            label = "Create your password"
        )
    )
    val confirmPasswordStateFlow = _confirmPasswordState.asStateFlow()

    private val _requestState = MutableStateFlow(AlertDialogState())
    val requestStateFlow = _requestState.asStateFlow()

    val isLoading: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Keeps the running submit so a second Submit is ignored while it is active.
     */
    private var submitJob: Job? = null


    init {
        viewModelScope.launch {
            // The check runs on the IO dispatcher. If it throws any Exception, the email stays
            // unset and the dialog below is shown instead.
            withContext(Dispatchers.IO) {
                try {
                    policyEmailForPasswordReset =
                        resetPasswordUseCases.passwordValidityUseCase.checkValidity(resetPasswordRequestId)
                } catch (e: Exception) {
                    // Confirming and dismissing both call onVerificationError, so the dialog has
                    // no path that stays on the form.
                    _requestState.update {
                        it.copy(
                            showDialog = true,
                            body = stringResourceHelper.getStringResource(StringResourceIds.verificationErrorBody),
                            confirmButtonText = stringResourceHelper.getStringResource(StringResourceIds.verificationErrorConfirm),
                            dismissButtonText = stringResourceHelper.getStringResource(StringResourceIds.verificationErrorDismiss),
                            onConfirm = onVerificationError,
                            onDismiss = onVerificationError
                        )
                    }
                }
            }
        }
    }

    /**
     * Each event runs in its own coroutine in viewModelScope. Focus events copy the current field
     * state, so text and error flags are kept.
     */
    fun onEvent(event: ResetPasswordEvent) {
        viewModelScope.launch {
            when (event) {
                is ResetPasswordEvent.PasswordFocusChanged -> {
                    _passwordState.value = passwordStateFlow.value.copy(
                        isFocused = event.focusState.isFocused
                    )
                }

                is ResetPasswordEvent.ConfirmPasswordFocusChanged -> {
                    _confirmPasswordState.value = confirmPasswordStateFlow.value.copy(
                        isFocused = event.focusState.isFocused
                    )
                }

                is ResetPasswordEvent.ConfirmPasswordChanged -> {
                    _confirmPasswordState.value =
                        confirmPasswordStateFlow.value.copy(text = event.text)

                    // A field is only rechecked while it is in error, and errors are first set
                    // only by a mismatched Submit. For example, password "abc1" and confirmation
                    // "abc2" flag both fields. Editing the password then rechecks only the
                    // password, and the confirmation stays flagged until it is edited.
                    if (_confirmPasswordState.value.isError) {
                        try {
                            // A false result leaves the error set. An InvalidPasswordException
                            // keeps it set explicitly.
                            if (resetPasswordUseCases.checkPassword(confirmPasswordStateFlow.value.text)) {
                                _confirmPasswordState.value = confirmPasswordStateFlow
                                    .value
                                    .copy(isError = false)
                            }
                        } catch (e: InvalidPasswordException) {
                            _confirmPasswordState.value = confirmPasswordStateFlow
                                .value
                                .copy(isError = true)
                        }
                    }
                }

                is ResetPasswordEvent.PasswordChanged -> {
                    _passwordState.value = passwordStateFlow.value.copy(
                        text = event.text,
                    )

                    if (_passwordState.value.isError) {
                        try {
                            if (resetPasswordUseCases.checkPassword(passwordStateFlow.value.text)) {
                                _passwordState.value = passwordStateFlow
                                    .value
                                    .copy(isError = false)
                            }
                        } catch (e: InvalidPasswordException) {
                            _passwordState.value = passwordStateFlow
                                .value
                                .copy(isError = true)
                        }
                    }
                }

                ResetPasswordEvent.Submit -> {
                    // Compares the raw texts for equality. This branch makes no format check.
                    if (_passwordState.value.text != _confirmPasswordState.value.text) {
                        _confirmPasswordState.update { it.copy(isError = true) }
                        _passwordState.update { it.copy(isError = true) }
                    } else if (::policyEmailForPasswordReset.isInitialized && submitJob?.isActive != true) {
                        // The inner launch is stored in submitJob so its isActive can gate later
                        // Submits. The outer event coroutine ends without waiting for it.
                        submitJob = viewModelScope.launch {
                            isLoading.value = true
                            withContext(Dispatchers.IO) {
                                resetPasswordUseCases.setNewPasswordUseCase.setNewPassword(
                                    policyEmailForPasswordReset,
                                    _passwordState.value.text,
                                    resetPasswordRequestId,
                                )

                                // Runs after setNewPassword returns, still on the IO dispatcher.
                                isLoading.value = false
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Does nothing when no analyticsTracker was supplied. Otherwise it records the reset screen as
     * viewed.
     */
    fun logScreenView() {
        analyticsTracker?.let {
            it.trackScreen(
                AnalyticsService.Screen.ForgottenPasswordReset,
            )
        }
    }

}
