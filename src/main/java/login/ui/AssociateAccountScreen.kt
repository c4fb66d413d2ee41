/*
 * Renders account activation from the view model's flows: the screen collects each flow as Compose
 * state, picks the current step's content, and sends every user action back as a DialogState event
 * through viewModel.onEvent. AssociateAccountAlerts composes at most one alert at a time and
 * acknowledges it with its matching Accepted event. ActivationCodeInput writes into the code list
 * it is given and reports the joined code after every change. COMPLETE calls openWalkThrough, and
 * NO_MATCH and DNC offer navigateToLogin.
 */
package login.ui

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.activation.DialogState
import sensor.baseui.compose.CustomAppButton
import sensor.baseui.compose.CustomTextField
import sensor.baseui.compose.LoadingIndicator
import sensor.baseui.compose.rememberImeState

/**
 * Account activation: phone, e-mail and password ask for a one-time code; the six-digit code then
 * completes the activation and logs the user in. Each step of the view model shows its part, and
 * each dialog flag its alert.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun AssociateAccountScreen(
    viewModel: AssociateAccountViewModel,
    openWalkThrough: () -> Unit,
    navigateToLogin: () -> Unit,
) {
    // Each collectAsState recomposes the screen on every new value; the field states give text,
    // isFocused and isError, and otp gives text and isError.
    val step by viewModel.stepFlow.collectAsState()
    val phone by viewModel.phoneFlow.collectAsState()
    val email by viewModel.emailFlow.collectAsState()
    val password by viewModel.passwordFlow.collectAsState()
    val otp by viewModel.otpFlow.collectAsState()
    // Only read in the ACTIVATION_CODE step, where it is cast to SnapshotStateList; the cast does
    // not copy, so ActivationCodeInput edits the very list this flow holds.
    val code by viewModel.optionsFlow.collectAsState()
    val countdown by viewModel.countdownFlow.collectAsState()
    val resendEnabled by viewModel.resendEnabledFlow.collectAsState()
    // One scroll state drives the column's verticalScroll and is also handed to every text field,
    // together with the coroutine scope and the keyboard visibility.
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    val isImeVisible by rememberImeState()

    // Keyed on step, so the block runs on first composition and on each step change, not on every
    // recomposition: each step is tracked once and COMPLETE opens the walkthrough once.
    LaunchedEffect(step) {
        viewModel.trackStep(step)
        if (step == ActivationState.COMPLETE) openWalkThrough()
    }

    // Composed whatever the step, from its own flows, so an alert can appear over any step's
    // content.
    AssociateAccountAlerts(viewModel)

    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(scrollState).padding(top = 40.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Each step shows its own part; COMPLETE shows nothing here because the effect keyed on
        // step handles it.
        when (step) {
            // ACTIVATING keeps the form composed, so the entered values stay on screen while the
            // LoadingIndicator below is shown.
            ActivationState.PRE_ACTIVATION, ActivationState.ACTIVATING -> {
                Text("Activate your account", style = MaterialTheme.typography.titleMedium)
                // The three fields differ only by label, state and keyboard type, so one loop
                // builds them; the index (0 phone, 1 e-mail, 2 password) chooses the events, the
                // password masking and the test tags ACTIVATION_FIELD_0 to ACTIVATION_FIELD_2.
                listOf(
                    Triple("Mobile number", phone, KeyboardType.Phone),
                    Triple("E-mail address", email, KeyboardType.Email),
                    Triple("Password", password, KeyboardType.Password),
                ).forEachIndexed { index, (label, field, keyboardType) ->
                    CustomTextField(
                        modifier = Modifier.fillMaxWidth(0.8f).testTag("ACTIVATION_FIELD_$index"),
                        value = field.text,
                        onValueChange = {
                            viewModel.onEvent(
                                when (index) {
                                    // Every keystroke sends the field's new text as that field's
                                    // own event.
                                    0 -> DialogState.EnteredPhoneNumber(it)
                                    1 -> DialogState.EnteredEmail(it)
                                    else -> DialogState.EnteredPassword(it)
                                }
                            )
                        },
                        onFocusChange = {
                            viewModel.onEvent(
                                when (index) {
                                    // Index 1, the e-mail field, reports its focus as
                                    // ChangeUsernameFocus.
                                    0 -> DialogState.ChangePhoneNumberFocus(it)
                                    1 -> DialogState.ChangeUsernameFocus(it)
                                    else -> DialogState.ChangePasswordFocus(it)
                                }
                            )
                        },
                        scrollState = scrollState,
                        coroutineScope = coroutineScope,
                        isImeVisible = isImeVisible,
                        isFocused = field.isFocused,
                        isError = field.isError,
                        isPassword = index == 2,
                        isVisible = index != 2,
                        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                        errorText = "$label is not valid",
                        label = label,
                    )
                }
                // Sends all three current texts in one event; nothing is checked before sending.
                CustomAppButton(
                    modifier = Modifier.fillMaxWidth(0.8f),
                    text = "Send code",
                    onClick = {
                        viewModel.onEvent(DialogState.RequestActivationCode(phone.text, email.text, password.text))
                    },
                )
            }

            // The code step replaces the form; phone, email and password still come from their
            // flows for the Activate button.
            ActivationState.ACTIVATION_CODE -> {
                Text("Enter the six-digit code we sent you", style = MaterialTheme.typography.titleMedium)
                // The error text is passed only when otp is flagged in error, so no message line
                // appears otherwise.
                ActivationCodeInput(
                    code as SnapshotStateList<TextFieldValue>,
                    { viewModel.onEvent(DialogState.EnteredOtp(it)) },
                    if (otp.isError) "The code is not valid" else null,
                    otp.isError,
                    LocalFocusManager.current,
                )
                // Activation sends the entered details again together with otp.text as the view
                // model holds it.
                CustomAppButton(
                    modifier = Modifier.fillMaxWidth(0.8f),
                    text = "Activate",
                    onClick = {
                        viewModel.onEvent(DialogState.ActivateAccount(phone.text, email.text, password.text, otp.text))
                    },
                )
                // The resend button replaces the countdown once resendEnabled turns true and sends
                // the same AcceptedOtpExpired(true) event as the code-expired alert.
                if (resendEnabled) {
                    CustomAppButton(
                        modifier = Modifier.fillMaxWidth(0.8f),
                        text = "Send a new code",
                        outlined = true,
                        onClick = { viewModel.onEvent(DialogState.AcceptedOtpExpired(true)) },
                    )
                } else {
                    // countdown is shown as a bare number, so 42 reads "You can ask for a new code
                    // in 42 s".
                    Text("You can ask for a new code in $countdown s", style = MaterialTheme.typography.bodySmall)
                }
            }

            // NO_MATCH and DNC share one message and offer only the way to the login screen.
            ActivationState.NO_MATCH, ActivationState.DNC -> {
                Text(
                    "We could not find a policy for these details.",
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier.fillMaxWidth(0.8f),
                )
                CustomAppButton(modifier = Modifier.fillMaxWidth(0.8f), text = "Log in", onClick = navigateToLogin)
            }

            // The LaunchedEffect keyed on step calls openWalkThrough for this step, so there is
            // nothing to draw.
            ActivationState.COMPLETE -> Unit
        }
    }
    // Composed outside the scrolling column, so the indicator does not scroll away with the form.
    if (step == ActivationState.ACTIVATING) {
        LoadingIndicator()
    }
}

/**
 * The six boxes of the one-time code. Typing a digit moves on to the next box; every change sends
 * the whole code through onCodeChanged.
 */
@Composable
fun ActivationCodeInput(
    values: SnapshotStateList<TextFieldValue>,
    onCodeChanged: (String) -> Unit,
    errorText: String?,
    isError: Boolean,
    focusManager: FocusManager,
) {
    // The error line sits under the row of boxes, centred with it.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One box per list entry, so the number of boxes follows the list's size. A change
            // keeps only the last digit typed: "a12" stores "2", typing 5 after 3 gives "35" and
            // stores "5", and deleting stores "". The list is updated before the joined code is
            // sent, and empty boxes add nothing, so boxes "1", "", "3" send "13". Focus moves on
            // only when a digit was kept and the box is not the last.
            values.forEachIndexed { index, value ->
                OutlinedTextField(
                    modifier = Modifier.width(44.dp).testTag("ACTIVATION_CODE_$index"),
                    value = value,
                    onValueChange = { entered ->
                        val digit = entered.text.filter { it.isDigit() }.takeLast(1)
                        values[index] = TextFieldValue(digit)
                        onCodeChanged(values.joinToString("") { it.text })
                        if (digit.isNotEmpty() && index < values.lastIndex) focusManager.moveFocus(FocusDirection.Next)
                    },
                    isError = isError,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
            }
        }
        // A null text hides the line, while isError alone still marks the boxes.
        if (errorText != null) {
            Text(errorText, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Collects the five dialog flags itself and composes an alert for the first one that is set.
 */
@Composable
private fun AssociateAccountAlerts(viewModel: AssociateAccountViewModel) {
    val accountExists by viewModel.accountExistsFlow.collectAsState()
    val unexpectedError by viewModel.unexpectedErrorFlow.collectAsState()
    val activationError by viewModel.activationErrorFlow.collectAsState()
    val codeExpired by viewModel.codeExpiredFlow.collectAsState()
    val loginFailed by viewModel.loginFailedFlow.collectAsState()
    // The order is the priority: when several flags are set only the first shows, e.g.
    // accountExists hides codeExpired, and the next appears once the earlier flag turns false.
    when {
        // Confirming sends AcceptedEmailAlreadyRegistered(true); the alert itself offers no way to
        // the login screen.
        accountExists -> AssociateAlert(
            "Account already exists",
            "There is already an account for this e-mail address. Log in instead.",
            "OK",
        ) { viewModel.onEvent(DialogState.AcceptedEmailAlreadyRegistered(true)) }

        // Acknowledged with the same event as the resend button, so confirming this alert asks for
        // a new code.
        codeExpired -> AssociateAlert(
            "Code expired",
            "This code has expired. We send you a new one.",
            "OK",
        ) { viewModel.onEvent(DialogState.AcceptedOtpExpired(true)) }

        // Confirming sends AcceptedOtpInvalid(true), and the code step stays on screen for another
        // try.
        activationError -> AssociateAlert(
            "Activation failed",
            "Your account could not be activated. Enter the code again.",
            "OK",
        ) { viewModel.onEvent(DialogState.AcceptedOtpInvalid(true)) }

        // Checked after the activation errors, so a login failure shows only when no code or
        // activation alert is pending.
        loginFailed -> AssociateAlert(
            "Login failed",
            "Your account is active, but logging in failed. Try to log in.",
            "OK",
        ) { viewModel.onEvent(DialogState.AcceptedLoginFailed(true)) }

        // Last in the order, so the generic error shows only when no more specific flag is set.
        unexpectedError -> AssociateAlert(
            "Something went wrong",
            "Please try again later.",
            "OK",
        ) { viewModel.onEvent(DialogState.AcceptedActivationRequestFail(true)) }
    }
}
