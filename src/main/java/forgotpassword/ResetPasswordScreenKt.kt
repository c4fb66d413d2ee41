/*
 * Builds the reset-password screen in Jetpack Compose. ResetPasswordScreen collects the view
 * model's flows for the two password fields, the alert dialog and the loading flag, and sends each
 * user action to viewModel.onEvent as a ResetPasswordEvent. It passes plain values and callbacks
 * down to ResetPasswordScreenContents, which lays out a description, the two fields through
 * PasswordInputs and a submit button, and adds a loading indicator while loading. PasswordInputs
 * creates one keyboard-visibility state and one coroutine scope and shares them, with the caller's
 * scroll state, between both NewPasswordInputField instances.
 */
package forgotpassword

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import app.resources3.StringResourceIds
import login.ui.InputTextFieldState
import sensor.baseui.compose.AlertDialogState
import sensor.baseui.compose.CustomAppButton
import sensor.baseui.compose.CustomTextField
import sensor.baseui.compose.LoadingIndicator
import sensor.baseui.compose.StandardAlertDialog
import sensor.baseui.compose.rememberImeState

/**
 * A labelled single-line password field whose text, focus and error flag all come from
 * passwordInputState. Edits and focus changes are only reported through enteredText and
 * focusChange, so typed text appears only after the caller supplies an updated state.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun NewPasswordInputField(
    modifier: Modifier = Modifier,
    passwordInputState: InputTextFieldState,
    enteredText: (String) -> Unit,
    focusChange: (FocusState) -> Unit,
    scrollState: ScrollState,
    imeState: State<Boolean>,
    coroutineScope: CoroutineScope,
    labelText: String,
) {
    // Reading imeState.value during composition subscribes this field to keyboard visibility, so
    // it recomposes whenever the keyboard shows or hides.
    val imeVisible = imeState.value
    Column(
        modifier = modifier
            .fillMaxWidth(0.8f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = labelText,
            style = MaterialTheme.typography.bodyLarge
        )
        Spacer(modifier = Modifier.height(4.dp))

        val keyboardType = KeyboardType.Password
        val keyboardOptions = KeyboardOptions(
            keyboardType = keyboardType
        )
        // The error label is resolved only while isError is true; otherwise null is passed, so a
        // field without an error gets no label string.
        val label = if (passwordInputState.isError)
            stringResource(StringResourceIds.newPasswordErrorLabel)
        else
            null


        CustomTextField(
            value = passwordInputState.text,
            onValueChange = enteredText,
            onFocusChange = focusChange,
            scrollState = scrollState,
            isFocused = passwordInputState.isFocused,
            isError = passwordInputState.isError,
            keyboardOptions = keyboardOptions,
            label = label,
            isImeVisible = imeVisible,
            isPassword = true,
            isVisible = false,
            coroutineScope = coroutineScope,
            singleLine = true,
        )

    }
}

@Composable
fun PasswordInputs(
    newPasswordState: InputTextFieldState,
    newPasswordRepeatState: InputTextFieldState,
    scrollState: ScrollState,
    onNewPasswordTextChange: (String) -> Unit,
    onNewPasswordRepeatTextChange: (String) -> Unit,
    onNewPasswordFocusChange: (FocusState) -> Unit,
    onNewPasswordRepeatFocusChange: (FocusState) -> Unit
) {
    // Both are created once here and shared by the two fields, so they see the same keyboard state
    // and launch work in one scope that is cancelled when PasswordInputs leaves composition.
    val imeState = rememberImeState()
    val coroutineScope = rememberCoroutineScope()

    NewPasswordInputField(
        passwordInputState = newPasswordState,
        enteredText = onNewPasswordTextChange,
        focusChange = onNewPasswordFocusChange,
        scrollState = scrollState, imeState = imeState,
        coroutineScope = coroutineScope,
        labelText = stringResource(StringResourceIds.newPasswordLabel)
    )

    // The repeat field gets identical settings and differs only in its state, callbacks and label
    // text.
    NewPasswordInputField(
        passwordInputState = newPasswordRepeatState,
        enteredText = onNewPasswordRepeatTextChange,
        focusChange = onNewPasswordRepeatFocusChange,
        scrollState = scrollState,
        imeState = imeState,
        coroutineScope = coroutineScope,
        labelText = stringResource(StringResourceIds.repeatPasswordLabel)
    )
}

@Composable
fun ResetPasswordScreen(viewModel: ResetPasswordViewModel) {
    // collectAsState recomposes this screen on every emission, so each field shows the view
    // model's latest text, focus and error.
    val newPasswordState: State<InputTextFieldState> = viewModel.passwordStateFlow.collectAsState()
    val newPasswordRepeatState: State<InputTextFieldState> = viewModel.confirmPasswordStateFlow.collectAsState()

    val uiState: State<AlertDialogState> = viewModel.requestStateFlow.collectAsState()

    // isLoading is already a Compose State, so it is read directly rather than collected.
    val isLoadingState: State<Boolean> = viewModel.isLoading

    // The lambdas read uiState.value at click time, so they call the handlers of the latest dialog
    // state, not those captured when the dialog was first composed.
    if (uiState.value.showDialog) {
        val title = uiState.value.title
        val body = uiState.value.body
        val confirmButtonText = uiState.value.confirmButtonText
        StandardAlertDialog(
            title = title, body = body, confirmButtonText = confirmButtonText,
            onConfirm = { uiState.value.onConfirm() },
            onDismiss = { uiState.value.onDismiss() })
    }

    // Keyed on Unit, so the view is logged once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.logScreenView()
    }

    // Each callback wraps its value in an event; typing "abc" into the first field sends
    // PasswordChanged("abc"), and the button sends Submit.
    ResetPasswordScreenContents(
        newPasswordState = newPasswordState.value,
        newPasswordRepeatState = newPasswordRepeatState.value,
        onNewPasswordTextChange = { viewModel.onEvent(ResetPasswordEvent.PasswordChanged(it)) },
        onNewPasswordRepeatTextChange = { viewModel.onEvent(ResetPasswordEvent.ConfirmPasswordChanged(it)) },
        onNewPasswordFocusChange = { viewModel.onEvent(ResetPasswordEvent.PasswordFocusChanged(it)) },
        onNewPasswordRepeatFocusChange = { viewModel.onEvent(ResetPasswordEvent.ConfirmPasswordFocusChanged(it)) },
        onSetNewPasswordPressed = { viewModel.onEvent(ResetPasswordEvent.Submit) },
        isLoading = isLoadingState.value
    )
}

/**
 * Holds no screen state of its own apart from the scroll state; everything else arrives as
 * parameters, and isLoading defaults to false.
 */
@Composable
fun ResetPasswordScreenContents(
    newPasswordState: InputTextFieldState,
    newPasswordRepeatState: InputTextFieldState,
    onNewPasswordTextChange: (String) -> Unit,
    onNewPasswordRepeatTextChange: (String) -> Unit,
    onNewPasswordFocusChange: (FocusState) -> Unit,
    onNewPasswordRepeatFocusChange: (FocusState) -> Unit,
    onSetNewPasswordPressed: () -> Unit,
    isLoading: Boolean = false
) {
    // Created here and passed through PasswordInputs, so both fields scroll the same state.
    val scrollState = rememberScrollState()

    // spacedBy puts 32 dp between every child and centres the group vertically when height is
    // spare.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(32.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(StringResourceIds.resetPasswordDescription),
            modifier = Modifier
                .fillMaxWidth(0.8f),
            style = MaterialTheme.typography.bodyMedium.copy(textAlign = TextAlign.Center),
        )

        // PasswordInputs has no layout of its own, so its two fields become separate children of
        // this Column and are also spaced 32 dp apart.
        PasswordInputs(
            newPasswordState = newPasswordState,
            newPasswordRepeatState = newPasswordRepeatState,
            scrollState = scrollState,
            onNewPasswordTextChange = onNewPasswordTextChange,
            onNewPasswordRepeatTextChange = onNewPasswordRepeatTextChange,
            onNewPasswordFocusChange = onNewPasswordFocusChange,
            onNewPasswordRepeatFocusChange = onNewPasswordRepeatFocusChange

        )

        CustomAppButton(
            modifier = Modifier.fillMaxWidth(0.8f),
            onClick = { onSetNewPasswordPressed() },
            text = stringResource(StringResourceIds.setNewPasswordButton),
        )
    }

    // The indicator is added after the Column only while isLoading is true; the form stays
    // composed either way.
    if (isLoading) {
        LoadingIndicator()
    }
}
