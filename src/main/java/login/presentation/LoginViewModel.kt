/*
 * Holds the login form's email and password fields and the error dialog as state flows, and
 * updates them from UI events. Each event runs in its own coroutine on viewModelScope. Text edits
 * re-check a field only while it is already flagged as an error, and focus events copy the focus
 * flag. Login checks both fields on the IO dispatcher and calls performLogin only if neither field
 * is flagged; a failed login fills the dialog state. loginJob keeps a new Login event from
 * starting while one is still running.
 */
package login.presentation

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.usecases.LoginUseCases
import app.device.StringResources
import app.resources3.StringResourceIds
import com.quaravik.sensor.basedata.InvalidPasswordException
import com.quaravik.sensor.basedata.InvalidUsernameException
import com.daldevo.abstractionsutils.utils.AnalyticsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger
import login.ui.InputTextFieldState
import sensor.baseui.compose.AlertDialogState

class LoginViewModel(
    private val loginUseCases: LoginUseCases,
    private val stringResourceHelper: StringResources,
    private val application: Application,
    private val analyticsService: AnalyticsService?,
) : ViewModel() {
    private val _emailFlow = MutableStateFlow(
        InputTextFieldState(text = "", label = "Your email"),
    )
    val emailFlow = _emailFlow.asStateFlow()

    private val _passwordFlow = MutableStateFlow(
        InputTextFieldState(
            text = "",
            label = "Create your password",
        ),
    )
    val passwordFlow = _passwordFlow.asStateFlow()

    /**
     * Dialog shown after a failed login; DismissDialog replaces it with a default
     * AlertDialogState.
     */
    private val _loginState = MutableStateFlow(AlertDialogState())
    val loginState = _loginState.asStateFlow()

    /**
     * Set to true when performLogin starts and set back to false only when login fails.
     */
    val loadingState = mutableStateOf(false)

    /**
     * The most recent login coroutine, checked so that logins never run at the same time.
     */
    private var loginJob: Job? = null

    fun onEvent(event: LoginEvent) {
        viewModelScope.launch {
            when (event) {
                is LoginEvent.EmailChanged -> {
                    // The new text is stored first, so the check below runs on it.
                    _emailFlow.value = emailFlow.value.copy(text = event.text)
                    // Fields are checked only while already flagged, so typing raises no error
                    // before the first Login; once the check passes, the flag clears on that
                    // keystroke.
                    if (emailFlow.value.isError) {
                        try {
                            // Only a true result clears the flag; a false result leaves it set.
                            if (loginUseCases.checkUsername.invoke(emailFlow.value.text)) {
                                _emailFlow.value = emailFlow.value.copy(isError = false)
                            }
                        } catch (e: InvalidUsernameException) {
                            // Username is not valid.
                            _emailFlow.value = emailFlow.value.copy(isError = true)
                        }
                    }
                }

                is LoginEvent.PasswordChanged -> {
                    _passwordFlow.value = passwordFlow.value.copy(text = event.text)
                    if (passwordFlow.value.isError) {
                        try {
                            if (loginUseCases.checkPassword.invoke(
                                    passwordFlow.value.text,
                                    true,
                                )
                            ) {
                                _passwordFlow.value = passwordFlow.value.copy(isError = false)
                            }
                        } catch (e: InvalidPasswordException) {
                            // Password is not valid.
                            _passwordFlow.value = passwordFlow.value.copy(isError = true)
                        }
                    }
                }

                LoginEvent.Login -> {
                    // This ends only the event's coroutine, so a Login sent during an active
                    // attempt is dropped.
                    if (loginJob?.isActive == true) return@launch
                    loginJob = viewModelScope.launch(
                        Dispatchers.IO,
                    ) {
                        val username = _emailFlow.value.text
                        val password = _passwordFlow.value.text
                        try {
                            // The return value is ignored here; only a thrown
                            // InvalidUsernameException flags the field.
                            loginUseCases.checkUsername.invoke(username)
                        } catch (e: InvalidUsernameException) {
                            _emailFlow.update { it.copy(isError = true) }
                        }
                        try {
                            loginUseCases.checkPassword.invoke(password, true)
                        } catch (e: InvalidPasswordException) {
                            _passwordFlow.update { it.copy(isError = true) }
                        }
                        // A flag set by these checks, or left from earlier and not yet cleared by
                        // an edit, blocks the login.
                        if (!_emailFlow.value.isError && !_passwordFlow.value.isError) {
                            performLogin()
                        }
                    }
                }

                is LoginEvent.PasswordFocusChanged -> {
                    _passwordFlow.value = passwordFlow.value.copy(isFocused = event.focus.isFocused)
                }

                is LoginEvent.EmailFocusChanged -> {
                    _emailFlow.value = emailFlow.value.copy(isFocused = event.focus.isFocused)
                }

                LoginEvent.DismissDialog -> {
                    _loginState.value = AlertDialogState()
                }
            }
        }
    }

    private suspend fun performLogin() {
        loadingState.value = true
        // The texts are read again here, so an edit made after the checks is what gets sent.
        val username = _emailFlow.value.text
        val password = _passwordFlow.value.text

        val result = loginUseCases.loginUserUseCase.login(
            username,
            password,
        )

        // On failure, both dialog buttons send DismissDialog back through onEvent, which resets
        // the dialog state.
        if (!result) {
            loadingState.value = false
            _loginState.update {
                it.copy(
                    showDialog = true,
                    title = stringResourceHelper.getStringResource(StringResourceIds.loginErrorTitle),
                    body = stringResourceHelper.getStringResource(StringResourceIds.loginErrorBody),
                    confirmButtonText = stringResourceHelper.getStringResource(StringResourceIds.loginErrorButton),
                    onConfirm = { onEvent(LoginEvent.DismissDialog) },
                    onDismiss = { onEvent(LoginEvent.DismissDialog) },
                )
            }
        } else {
            // On success, loadingState is left true.
            AppLogger.log("Login Successful")
        }
    }

    fun navigateToLogin() {
        // With no analytics service, nothing is tracked.
        analyticsService?.let {
            it.trackScreen(AnalyticsService.Screen.Login)
        }
    }
}
