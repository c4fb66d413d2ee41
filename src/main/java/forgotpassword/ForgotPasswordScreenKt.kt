/*
 * Builds the forgot-password form in Compose. ForgotPasswordScreen collects form state and a
 * loading flag from ForgotPasswordViewModel and passes them down to ForgotPasswordScreenContents,
 * which lays out the instructions, the input field and the reset button. User actions travel back
 * up as lambdas, which ForgotPasswordScreen turns into ForgotPasswordEvent values for
 * viewModel.onEvent. The field's text, focus and error flags all come from one
 * InputTextFieldState. The composables keep only scroll, IME and coroutine-scope state of their
 * own.
 */
package forgotpassword

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources3.StringResourceIds
import login.ui.InputTextFieldState
import sensor.baseui.compose.CustomAppButton
import sensor.baseui.compose.CustomTextField
import sensor.baseui.compose.LoadingIndicator
import sensor.baseui.compose.TextWithTooltipRow
import sensor.baseui.compose.rememberImeState

/**
 * Stateless layout: it renders whatever emailState holds and only reports input, focus and clicks
 * through the three callbacks.
 */
@Composable
fun ForgotPasswordScreenContents(
    emailState: InputTextFieldState,
    enteredUsername: (String) -> Unit,
    usernameFocusChange: (FocusState) -> Unit,
    onResetPasswordPressed: () -> Unit,
) {
    // This scroll state is only handed to the input field; the Column below has no scroll modifier
    // of its own.
    val scrollState = rememberScrollState()
    // The column takes 80% of the parent's width and puts 32dp between its children.
    Column(
        modifier = Modifier.fillMaxWidth(0.8f),
        verticalArrangement = Arrangement.spacedBy(32.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // spacedBy also adds 32dp after this spacer, so the instructions begin 8 + 32 = 40dp below
        // the column's top.
        Spacer(modifier = Modifier.height(8.dp))
        val prompt = stringResource(id = StringResourceIds.forgotPasswordInstructions)
        // At 90% of the column's width, the instructions span 0.9 × 0.8 = 72% of the parent's
        // width.
        Text(
            text = prompt,
            modifier = Modifier
                .fillMaxWidth(0.9f),
            style = MaterialTheme.typography.bodyMedium.copy(textAlign = TextAlign.Center),
        )
        ForgotPasswordInputField(
            usernameState = emailState,
            scrollState = scrollState,
            enteredUsername = enteredUsername,
            usernameFocusChange = usernameFocusChange,
        )
        CustomAppButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = StringResourceIds.resetPassword),
            onClick = onResetPasswordPressed,
        )
    }
}


/**
 * Stateful entry point that connects the view model's flows and events to the stateless contents.
 */
@Composable
fun ForgotPasswordScreen(viewModel: ForgotPasswordViewModel) {
    // collectAsState recomposes this screen on each new form-state emission.
    val formFields by viewModel.formStateFlow.collectAsState()

    val isUserSubmitting by viewModel.loadingFlow.collectAsState()

    // Because the key is Unit, the request is logged once each time the screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.logPasswordRequest()
    }

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ForgotPasswordScreenContents(
            emailState = formFields,
            enteredUsername = { username ->
                viewModel.onEvent(ForgotPasswordEvent.EmailChanged(username))
            },
            usernameFocusChange = { focusState ->
                viewModel.onEvent(ForgotPasswordEvent.ErrorReceived(focusState))
            },
            onResetPasswordPressed = { viewModel.onEvent(ForgotPasswordEvent.Submit) },
        )
    }
    // The indicator is added alongside the form while loadingFlow is true, and the form stays
    // composed beneath it.
    if (isUserSubmitting) {
        LoadingIndicator()
    }
}


/**
 * The opt-in is needed because of the experimental AutofillType used for email autofill.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ForgotPasswordInputField(
    modifier: Modifier = Modifier,
    usernameState: InputTextFieldState,
    scrollState: ScrollState,
    enteredUsername: (String) -> Unit,
    usernameFocusChange: (FocusState) -> Unit,
) {
    // Keyboard visibility and the coroutine scope are passed to CustomTextField along with the
    // scroll state.
    val imeState by rememberImeState()
    val scope = rememberCoroutineScope()
    Column(modifier = modifier.fillMaxWidth()) {
        TextWithTooltipRow(
            labelRes = StringResourceIds.usernamePrompt,
            tooltipTextRes = StringResourceIds.usernameTooltip,
            tooltipTitleRes = StringResourceIds.usernameTooltipTitle,
        )
        Spacer(modifier = Modifier.height(4.dp))
        val imeVisible = imeState
        CustomTextField(
            value = usernameState.text,
            onValueChange = { enteredUsername(it) },
            onFocusChange = { usernameFocusChange(it) },
            scrollState = scrollState,
            isFocused = usernameState.isFocused,
            isError = usernameState.isError,
            keyboardOptions =
            KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next,
            ),
            errorText =
            if (usernameState.isError) {
                // Error text is resolved only when the state is flagged as an error; otherwise
                // null is passed.
                stringResource(StringResourceIds.invalidEmailError)
            } else {
                null
            },
            isImeVisible = imeVisible,
            coroutineScope = scope,
            autofillTypes = listOf(AutofillType.EmailAddress),
        )
    }
}
