/*
 * Holds a password-reset screen's email field and loading flag, each exposed read-only as a
 * StateFlow. Every UI event goes through onEvent, which launches in viewModelScope and replaces
 * the field state with a copy. Submitting resets the password only after the username check
 * passes, then invokes the confirmation callback on the main dispatcher.
 */
package forgotpassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.usecases.ForgotPasswordUseCases
import com.quaravik.sensor.basedata.InvalidUsernameException
import com.daldevo.abstractionsutils.utils.AnalyticsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import login.ui.InputTextFieldState

/**
 * The caller supplies the confirmation callback; with null analytics, logPasswordRequest does
 * nothing.
 */
class ForgotPasswordViewModel(
    private val forgotPasswordUseCases: ForgotPasswordUseCases,
    private val toForgotPasswordConfirmation: () -> Unit,
    private val analytics: AnalyticsService? = null
) : ViewModel() {
    /**
     * onEvent only changes text, isError and isFocused, so the label set here stays as given.
     */
    private val formState = MutableStateFlow(
        InputTextFieldState(
            label = "Your email"
        )
    )
    val formStateFlow = formState.asStateFlow()

    private val loading = MutableStateFlow(false)
    val loadingFlow = loading.asStateFlow()

    fun onEvent(event: ForgotPasswordEvent) {
        viewModelScope.launch {
            when (event) {
                is ForgotPasswordEvent.EmailChanged -> {
                    // The text is stored before validation so that the check reads the new value.
                    formState.value = formState.value.copy(
                        text = event.email
                    )
                    // Re-validate only while an error is shown
                    if (formState.value.isError) {
                        try {
                            // A false result leaves the error on; only true clears it, and the
                            // exception path keeps it set.
                            if (forgotPasswordUseCases.checkUsername(formState.value.text)) {
                                formState.value = formState.value.copy(
                                    isError = false
                                )
                            }
                        } catch (e: InvalidUsernameException) {
                            formState.value = formState.value.copy(
                                isError = true
                            )
                        }
                    }
                }
                is ForgotPasswordEvent.ErrorReceived -> {
                    // Copies only the focus flag from the event's focus state and leaves isError
                    // unchanged.
                    formState.value = formState.value.copy(
                        isFocused = event.focusState.isFocused
                    )
                }
                ForgotPasswordEvent.Submit -> {
                    try {
                        // A false result and an InvalidUsernameException both end in the error
                        // state, so no reset request is sent for a rejected name.
                        if (!forgotPasswordUseCases.checkUsername(formState.value.text)) {
                            formState.value = formState.value.copy(
                                isError = true
                            )
                        } else {
                            viewModelScope.launch {
                                loading.value = true
                                // The reset call runs on the IO dispatcher, and navigation waits
                                // until it returns.
                                withContext(Dispatchers.IO) {
                                    forgotPasswordUseCases.resetPasswordUseCase.resetPassword(
                                        formState.value.text
                                    )
                                    loading.value = false
                                }
                                withContext(Dispatchers.Main) {
                                    toForgotPasswordConfirmation()
                                }
                            }
                        }
                    } catch (e: InvalidUsernameException) {
                        formState.value = formState.value.copy(
                            isError = true
                        )
                    }
                }
            }
        }
    }

    fun logPasswordRequest() {
        analytics?.trackScreen(AnalyticsService.Screen.ForgottenPasswordRequest)
    }
}
