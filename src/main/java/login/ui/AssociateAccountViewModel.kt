/*
 * Drives an account activation dialog by holding phone, email, password and OTP field states, a
 * current step and several error flags as StateFlows that the UI observes, and by changing them in
 * response to DialogState events passed to onEvent. Typing events store text and re-check a field
 * only while it is already flagged in error. RequestActivationCode re-validates phone, email and
 * password, starts the resend countdown and calls the association use case, mapping each
 * response's message id to a step and an analytics event. ActivateAccount validates the same
 * fields plus the OTP, runs the completion use case and, on success, logs the user in when a login
 * use case was supplied. Each error flag stays true until its matching Accepted event clears it,
 * and trackStep reports a step as an analytics screen.
 */
package login.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.activation.AssociationUseCases
import app.activation.DialogState
import app.auth.usecases.LoginUserUseCase
import logging.AppLogger
import com.quaravik.sensor.basedata.ErrorAccountAutoActivationResponse
import com.quaravik.sensor.basedata.InvalidEmailException
import com.quaravik.sensor.basedata.InvalidOTPException
import com.quaravik.sensor.basedata.InvalidPasswordException
import com.quaravik.sensor.basedata.InvalidPhoneNumberException
import com.quaravik.sensor.basedata.MessageId
import com.daldevo.abstractionsutils.utils.AnalyticsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Both loginUserUseCase and analytics default to null; every analytics call goes through the
 * safe-call operator, so it is skipped without a service, and without a login use case a
 * successful activation leaves the step at ACTIVATING.
 */
class AssociateAccountViewModel(
    private val associationUseCases: AssociationUseCases,
    private val loginUserUseCase: LoginUserUseCase? = null,
    private val analytics: AnalyticsService? = null,
) : ViewModel() {

    /**
     * Each private MutableStateFlow is written only inside this class and exposed read-only
     * through the matching Flow property built with asStateFlow.
     */
    private val _phone = MutableStateFlow(
        InputTextFieldState("", "")
    )
    val phoneFlow: StateFlow<InputTextFieldState> = _phone.asStateFlow()

    private val _email = MutableStateFlow(InputTextFieldState("", ""))
    val emailFlow: StateFlow<InputTextFieldState> = _email.asStateFlow()

    private val _password = MutableStateFlow(InputTextFieldState("", ""))
    val passwordFlow: StateFlow<InputTextFieldState> = _password.asStateFlow()

    /**
     * Six empty TextFieldValue entries held in a Compose snapshot list inside the flow, exposed to
     * observers as a read-only List.
     */
    private val _options = MutableStateFlow(
        mutableStateListOf(
            TextFieldValue(""),
            TextFieldValue(""),
            TextFieldValue(""),
            TextFieldValue(""),
            TextFieldValue(""),
            TextFieldValue("")
        )
    )
    val optionsFlow: StateFlow<List<TextFieldValue>> = _options.asStateFlow()
    
    // OTP state using the InputTextFieldState pattern
    private val _otp = MutableStateFlow(InputTextFieldState())
    /**
     * Starts from the default InputTextFieldState; ActivateAccount can overwrite its text with the
     * markers "INVALID" or "INCORRECT", or clear it to empty on a generic error.
     */
    val otpFlow: StateFlow<InputTextFieldState> = _otp.asStateFlow()

    /**
     * Starts at PRE_ACTIVATION and is moved by validation results, by association responses and by
     * completion responses inside onEvent.
     */
    private val _step = MutableStateFlow(
        ActivationState.PRE_ACTIVATION
    )
    val stepFlow: StateFlow<ActivationState> = _step.asStateFlow()

    /**
     * Raised when the association response is AccountExistsForEmail and cleared by
     * AcceptedEmailAlreadyRegistered.
     */
    private val _accountExistsFlow = MutableStateFlow(false)
    val accountExistsFlow: StateFlow<Boolean> = _accountExistsFlow.asStateFlow()

    /**
     * Raised by the exception handler of either use case call and cleared by
     * AcceptedActivationRequestFail.
     */
    private val _unexpectedErrorFlow = MutableStateFlow(false)
    val unexpectedErrorFlow: StateFlow<Boolean> = _unexpectedErrorFlow.asStateFlow()

    /**
     * Raised by the ErrorGeneric completion response and cleared by AcceptedOtpInvalid.
     */
    private val _activationErrorFlow = MutableStateFlow(false)
    val activationErrorFlow: StateFlow<Boolean> = _activationErrorFlow.asStateFlow()

    /**
     * Raised by the ErrorExpiredCode completion response and cleared by AcceptedOtpExpired, which
     * also asks for a new code.
     */
    private val _codeExpiredFlow = MutableStateFlow(false)
    val codeExpiredFlow: StateFlow<Boolean> = _codeExpiredFlow.asStateFlow()

    /**
     * Raised when login fails after a successful activation and cleared by AcceptedLoginFailed.
     */
    private val _loginFailedFlow = MutableStateFlow(false)
    val loginFailedFlow: StateFlow<Boolean> = _loginFailedFlow.asStateFlow()

    /**
     * Length of the resend countdown in seconds, also the value the countdown is reset to on every
     * start.
     */
    private val timer = 120
    private val _countdown = MutableStateFlow(timer)
    val countdownFlow: StateFlow<Int> = _countdown.asStateFlow()

    /**
     * Holds the running countdown coroutine so a new start can cancel it first.
     */
    private var countdownJob: Job? = null

    /**
     * Stays false until a countdown reaches zero; each tick writes false again, so after a restart
     * the previous true value lasts only until the first tick one second later.
     */
    private val _resendEnabled = MutableStateFlow(false)
    val resendEnabledFlow: StateFlow<Boolean> = _resendEnabled.asStateFlow()

    /**
     * Called both from coroutines on Dispatchers.Default and from the viewModelScope dispatcher,
     * so the lock keeps the cancel and the reassignment of countdownJob together and only one
     * countdown job is held at a time.
     */
    @Synchronized
    private fun startCountdown() {
        // Cancelling the previous job stops two loops from decrementing the same counter at once.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch(Dispatchers.Default) {
            _countdown.value = timer

            // This early exit is reached only when timer is zero or less; with 120 the loop always
            // runs.
            if (_countdown.value <= 0) {
                _resendEnabled.value = true
                return@launch
            }

            // Trace with timer 120: the value shows 120 at 0 s, 119 at 1 s, and reaches 0 at 120
            // s, when resend is enabled and the coroutine ends.
            delay(1000)

            while (true) {
                _countdown.value -= 1
                _resendEnabled.value = false

                if (_countdown.value <= 0) {
                    _resendEnabled.value = true
                    return@launch
                }

                delay(1000)
            }
        }
    }

    /**
     * Every event is handled in a coroutine on viewModelScope; the two network events start a
     * further coroutine on Dispatchers.Default, so the outer one finishes at once and the results
     * arrive later on the flows.
     */
    fun onEvent(event: DialogState) {
        viewModelScope.launch {
            when (event) {
                is DialogState.EnteredPhoneNumber -> {
                    // The text is stored first so the check below reads the new value.
                    _phone.value = _phone.value.copy(
                        text = event.value
                    )
                    // Validate automatically if there is an error while the user is typing
                    if (_phone.value.isError) {
                        try {
                            // A field is re-checked only while it is already in error: a true
                            // result clears the flag, an exception keeps it set, and a false
                            // result without an exception leaves it unchanged.
                            if (associationUseCases.checkPhoneNumber(_phone.value.text)) {
                                _phone.value = _phone.value.copy(
                                    isError = false
                                )
                            }
                        } catch (e: InvalidPhoneNumberException) {
                            _phone.value =
                                _phone.value.copy(isError = true)
                        }
                    }
                }

                is DialogState.ChangePhoneNumberFocus -> {
                    _phone.value = _phone.value.copy(
                        isFocused = event.focusState.isFocused
                    )
                }

                is DialogState.EnteredEmail -> {
                    // Same typing rule as the phone field, using checkEmail and
                    // InvalidEmailException.
                    _email.value = _email.value.copy(
                        text = event.value
                    )
                    // Validate automatically if there is an error while the user is typing
                    if (_email.value.isError) {
                        try {
                            if (associationUseCases.checkEmail(_email.value.text)) {
                                _email.value = _email.value.copy(
                                    isError = false
                                )
                            }
                        } catch (e: InvalidEmailException) {
                            _email.value = _email.value.copy(isError = true)
                        }
                    }
                }

                is DialogState.ChangeUsernameFocus -> {
                    _email.value = _email.value.copy(
                        isFocused = event.focusState.isFocused
                    )
                }

                is DialogState.EnteredPassword -> {
                    // Same typing rule as the phone field, using checkPassword and
                    // InvalidPasswordException.
                    _password.value = _password.value.copy(
                        text = event.value
                    )
                    // Validate automatically if there is an error while the user is typing
                    if (_password.value.isError) {
                        try {
                            if (associationUseCases.checkPassword(_password.value.text)) {
                                _password.value = _password.value.copy(
                                    isError = false
                                )
                            }
                        } catch (e: InvalidPasswordException) {
                            _password.value = _password.value.copy(
                                isError = true
                            )
                        }
                    }
                }

                is DialogState.ChangePasswordFocus -> {
                    _password.value = _password.value.copy(
                        isFocused = event.focusState.isFocused
                    )
                }

                is DialogState.EnteredOtp -> {
                    // OTP text is stored without any check here; it is validated only when
                    // ActivateAccount arrives.
                    _otp.value = _otp.value.copy(
                        text = event.value
                    )
                }

                /**
                 * Request an activation code.
                 */
                is DialogState.RequestActivationCode -> {
                    // Waits 300 ms, then validates the phone number, email and password carried by
                    // the event, not the values held in the field states.
                    viewModelScope.launch(Dispatchers.Default) {
                        delay(300)

                        // Validate phone number once again
                        var isPhoneNumberWrong =
                            false
                        try {
                            val isPhoneNumberCorrect = associationUseCases.checkPhoneNumber(
                                event.phoneNumber
                            )
                            // update applies the change atomically on the flow; both isError and
                            // isFocused are set to the negation of the result, so a valid field is
                            // cleared and unfocused while an invalid one is marked and focused.
                            _phone.update { it.withOptions(
                                isError = !isPhoneNumberCorrect,
                                isFocused = !isPhoneNumberCorrect
                            ) as InputTextFieldState }
                            isPhoneNumberWrong =
                                !isPhoneNumberCorrect
                        } catch (e: InvalidPhoneNumberException) {
                            // An exception from the check is treated exactly like a false result.
                            _phone.update { it.withOptions(
                                isError = true,
                                isFocused = true
                            ) as InputTextFieldState }
                            isPhoneNumberWrong = true
                        }

                        // Validate email once again
                        var isEmailWrong =
                            false
                        try {
                            val isEmailCorrect = associationUseCases.checkEmail(
                                event.email
                            )
                            _email.update { it.withOptions(
                                isError = !isEmailCorrect,
                                isFocused = !isEmailCorrect
                            ) as InputTextFieldState }
                            isEmailWrong =
                                !isEmailCorrect
                        } catch (e: InvalidEmailException) {
                            _email.update { it.withOptions(
                                isError = true,
                                isFocused = true
                            ) as InputTextFieldState }
                            isEmailWrong = true
                        }

                        var isPasswordWrong =
                            false
                        try {
                            val isPasswordCorrect = associationUseCases.checkPassword(
                                event.password
                            )
                            _password.update { it.withOptions(
                                isError = !isPasswordCorrect,
                                isFocused = !isPasswordCorrect
                            ) as InputTextFieldState }
                            isPasswordWrong =
                                !isPasswordCorrect
                        } catch (e: InvalidPasswordException) {
                            _password.update { it.withOptions(
                                isError = true,
                                isFocused = true
                            ) as InputTextFieldState }
                            isPasswordWrong =
                                true
                        }

                        // All three checks run before this test, so every invalid field shows its
                        // error together and the dialog stays on PRE_ACTIVATION.
                        if (isPhoneNumberWrong || isEmailWrong || isPasswordWrong) {
                            _step.value = ActivationState.PRE_ACTIVATION
                            return@launch
                        }

                        // The resend countdown starts before the outcome of the request is known.
                        startCountdown()

                        _step.value = ActivationState.ACTIVATING

                        try {
                            // The request sends the texts held in the field states, which can
                            // differ from the values the event carried and that were just
                            // validated.
                            val activateAccount = associationUseCases.associateAccount
                            activateAccount.activateAccount(
                                _phone.value.text,
                                _email.value.text,
                                _password.value.text
                            ).collect { response ->
                                when (response.messageId) {
                                    // Each emitted response is mapped by message id; ids not
                                    // listed below change nothing.
                                    MessageId.Ok -> {
                                        _step.value = ActivationState.ACTIVATION_CODE
                                        analytics?.trackActivation(AnalyticsService.ActivationEvent.ActivationNewCodeRequested)
                                    }
                                    // Only the flag is raised here, so the step stays at
                                    // ACTIVATING while the account-exists dialog is shown.
                                    MessageId.AccountExistsForEmail -> {
                                        _accountExistsFlow.value = true
                                        analytics?.trackActivation(AnalyticsService.ActivationEvent.ActivationAlreadyActivated)
                                    }
                                    // MissingRequiredDetails, CouldNotCreateAccount and
                                    // PasswordNotComplexEnough all move to NO_MATCH and differ
                                    // only in the analytics event they send.
                                    MessageId.MissingRequiredDetails -> {
                                        _step.value = ActivationState.NO_MATCH
                                        analytics?.trackActivation(AnalyticsService.ActivationEvent.ActivationNotFound)
                                    }
                                    MessageId.CouldNotCreateAccount -> {
                                        _step.value = ActivationState.NO_MATCH
                                        analytics?.trackActivation(AnalyticsService.ActivationEvent.ActivationError)
                                    }
                                    MessageId.PasswordNotComplexEnough -> {
                                        _step.value = ActivationState.NO_MATCH
                                        analytics?.trackActivation(AnalyticsService.ActivationEvent.ActivationError)
                                    }
                                    else -> {}
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception from creating or collecting the flow raises the
                            // unexpected-error flag and moves to the code entry step.
                            AppLogger.e(e, "Unexpected exception during account association")
                            _unexpectedErrorFlow.value = true
                            _step.value = ActivationState.ACTIVATION_CODE
                        }
                    }
                }

                is DialogState.ActivateAccount -> {
                    // Unlike RequestActivationCode there is no initial delay, and each field is
                    // updated by assigning value directly instead of through update.
                    viewModelScope.launch(Dispatchers.Default) {
                        // Validate the phone number
                        var isPhoneNumberWrong = false
                        try {
                            val isPhoneNumberCorrect = associationUseCases.checkPhoneNumber(event.phoneNumber)
                            _phone.value = _phone.value.withOptions(
                                isError = !isPhoneNumberCorrect,
                                isFocused = !isPhoneNumberCorrect
                            ) as InputTextFieldState
                            isPhoneNumberWrong = !isPhoneNumberCorrect
                        } catch (e: InvalidPhoneNumberException) {
                            _phone.value = _phone.value.withOptions(isError = true, isFocused = true) as InputTextFieldState
                            isPhoneNumberWrong = true
                        }
                        // Validate the email
                        var isEmailWrong = false
                        try {
                            val isEmailCorrect = associationUseCases.checkEmail(event.email)
                            _email.value = _email.value.withOptions(
                                isError = !isEmailCorrect,
                                isFocused = !isEmailCorrect
                            ) as InputTextFieldState
                            isEmailWrong = !isEmailCorrect
                        } catch (e: InvalidEmailException) {
                            _email.value = _email.value.withOptions(isError = true, isFocused = true) as InputTextFieldState
                            isEmailWrong = true
                        }
                        // Validate the password
                        var isPasswordWrong = false
                        try {
                            val isPasswordCorrect = associationUseCases.checkPassword(event.password)
                            _password.value = _password.value.withOptions(
                                isError = !isPasswordCorrect,
                                isFocused = !isPasswordCorrect
                            ) as InputTextFieldState
                            isPasswordWrong = !isPasswordCorrect
                        } catch (e: InvalidPasswordException) {
                            _password.value = _password.value.withOptions(isError = true, isFocused = true) as InputTextFieldState
                            isPasswordWrong = true
                        }
                        // Validate the OTP
                        var isOtpWrong = false
                        try {
                            // The OTP from the event is checked through checkOTPMatches, with
                            // InvalidOTPException treated as a mismatch.
                            val isOtpCorrect = associationUseCases.checkOTPMatches.checkOtp(event.otpString)
                            _otp.value = _otp.value.withOptions(
                                isError = !isOtpCorrect,
                                isFocused = !isOtpCorrect
                            ) as InputTextFieldState
                            isOtpWrong = !isOtpCorrect
                        } catch (e: InvalidOTPException) {
                            _otp.value = _otp.value.withOptions(isError = true, isFocused = true) as InputTextFieldState
                            isOtpWrong = true
                        }

                        // On a bad OTP the entered code is replaced by the text "INVALID" with the
                        // error flag set, so the user's input is no longer in the field.
                        if (isOtpWrong) {
                            _otp.value = _otp.value.copy(
                                text = "INVALID",
                                isError = true
                            )
                        }
                        
                        // Any invalid field keeps the dialog on ACTIVATION_CODE and skips the
                        // completion call.
                        if (isPhoneNumberWrong || isEmailWrong || isPasswordWrong || isOtpWrong) {
                            _step.value = ActivationState.ACTIVATION_CODE
                            return@launch
                        }
                        // ACTIVATING is set first and then a 300 ms wait runs before the
                        // completion use case is called.
                        _step.value = ActivationState.ACTIVATING
                        delay(300)

                        // Finalise the activation
                        try {
                            val finalizeActivation = associationUseCases
                                .completeActivation
                            // completeActivation is called as a function with the four texts held
                            // in the field states and its result is collected.
                            finalizeActivation(
                                    _phone.value.text,
                                    _email.value.text,
                                    _password.value.text,
                                    _otp.value.text
                                ).collect { information ->
                                    when (information.message) {
                                        // The OTP text becomes "INCORRECT" with the error flag
                                        // set, and the dialog returns to code entry.
                                        ErrorAccountAutoActivationResponse
                                            .ErrorIncorrectCode -> {
                                            analytics?.trackActivation(AnalyticsService.ActivationEvent.ActivationCodeIncorrect)
                                            _step.value = ActivationState.ACTIVATION_CODE
                                            _otp.value = _otp.value.copy(
                                                text = "INCORRECT",
                                                isError = true
                                            )
                                        }

                                        ErrorAccountAutoActivationResponse
                                            .ErrorExpiredCode -> {
                                            // Only the expired flag is raised here; the field text
                                            // is kept until the user accepts the dialog and a new
                                            // code is requested.
                                            analytics?.trackActivation(AnalyticsService.ActivationEvent.ActivationCodeExpired)
                                            _step.value = ActivationState.ACTIVATION_CODE
                                            _codeExpiredFlow.value = true
                                        }

                                        ErrorAccountAutoActivationResponse
                                            .ActivationSuccess -> {

                                            // Copied to a local val so the null check smart-casts;
                                            // when it is null the branch does nothing further.
                                            val loginUser = loginUserUseCase
                                            if (loginUser != null) {
                                                // Logs in with the stored email and password, and
                                                // the returned Boolean picks the final step.
                                                val success = loginUser.login(
                                                    _email.value.text,
                                                    _password.value.text
                                                )

                                                // Success moves to COMPLETE; failure returns to code
                                                // entry and raises the login-failed flag.
                                                if (success) {
                                                    _step.value = ActivationState.COMPLETE
                                                    analytics?.trackActivation(AnalyticsService.ActivationEvent.ActivationSuccess)
                                                } else {
                                                    _step.value = ActivationState.ACTIVATION_CODE
                                                    analytics?.trackActivation(AnalyticsService.ActivationEvent.ActivationSuccessLoginFailed)
                                                    _loginFailedFlow.value = true
                                                }
                                            }
                                        }

                                        ErrorAccountAutoActivationResponse
                                            .ErrorGeneric -> {
                                            // A generic error clears the OTP text and its error
                                            // flag so the user can enter a fresh code.
                                            analytics?.trackActivation(AnalyticsService.ActivationEvent.ActivationError)
                                            _step.value = ActivationState.ACTIVATION_CODE
                                            _activationErrorFlow.value = true
                                            _otp.value = _otp.value.copy(
                                                text = "",
                                                isError = false
                                            )
                                        }

                                        else -> {
                                        }
                                    }
                                }
                        } catch (e: Exception) {
                            // Same handling as in RequestActivationCode: log, raise the
                            // unexpected-error flag and move to code entry.
                            AppLogger.e(e, "Unexpected exception during account activation")
                            _unexpectedErrorFlow.value = true
                            _step.value = ActivationState.ACTIVATION_CODE
                        }
                    }
                }

                is DialogState.AcceptedOtpExpired -> {
                    // Clears the expired flag, then dispatches a new RequestActivationCode built
                    // from the stored field texts; that event runs in its own coroutine, so the
                    // countdown below restarts at once and is restarted again when the request
                    // passes validation.
                    _codeExpiredFlow.value = false
                    // Re-request activation code
                    onEvent(DialogState.RequestActivationCode(_phone.value.text, _email.value.text, _password.value.text))
                    startCountdown()
                }

                is DialogState.AcceptedEmailAlreadyRegistered -> {
                    // Each of these dismissal events only resets its flag and leaves the step
                    // unchanged.
                    _accountExistsFlow.value = false
                }

                is DialogState.AcceptedActivationRequestFail -> {
                    // Clears the flag raised by the exception handler of either use case call.
                    _unexpectedErrorFlow.value = false
                }

                is DialogState.AcceptedLoginFailed -> {
                    _loginFailedFlow.value = false
                }

                is DialogState.AcceptedOtpInvalid -> {
                    // Clears the flag raised by the ErrorGeneric completion response.
                    _activationErrorFlow.value = false
                }
            }
        }
    }

    /**
     * Maps the given step to an analytics screen; nothing is sent when no analytics service was
     * supplied, and the step passed in need not be the current stepFlow value.
     */
    fun trackStep(state: ActivationState) {
        when (state) {
            ActivationState.PRE_ACTIVATION -> analytics?.trackScreen(AnalyticsService.Screen.Activation)
            ActivationState.ACTIVATION_CODE -> analytics?.trackScreen(AnalyticsService.Screen.ActivationCode)
            ActivationState.ACTIVATING -> analytics?.trackScreen(AnalyticsService.Screen.Activating)
            ActivationState.COMPLETE -> analytics?.trackScreen(AnalyticsService.Screen.ActivationComplete)
            ActivationState.NO_MATCH -> analytics?.trackScreen(AnalyticsService.Screen.NoMatch)
            ActivationState.DNC -> analytics?.trackScreen(AnalyticsService.Screen.DeviceNotCompatible)
            else -> {}
        }
    }
}
