/*
 * Builds the Compose login screen around a LoginViewModel. LoginScreen collects the email,
 * password and dialog flows and wraps every user action in a LoginEvent sent to viewModel.onEvent.
 * LoginScreenContent arranges the logo, the input fields and the login button in one vertically
 * scrolling column, and adds a LoadingIndicator after it while loading. LoginInputFields renders
 * the two text fields, which share the parent's ScrollState, a coroutine scope and the IME
 * visibility state. Field state flows down as InputTextFieldState values, and changes flow back up
 * only through callbacks.
 */
package login.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.resources3.StringResourceIds
import app.theme.AppThemeLocal
import login.ui.InputTextFieldState
import sensor.baseui.compose.CustomAppButton
import sensor.baseui.compose.CustomTextField
import sensor.baseui.compose.LoadingIndicator
import sensor.baseui.compose.StandardAlertDialog
import sensor.baseui.compose.Content
import sensor.baseui.compose.HyperlinkTextField
import sensor.baseui.compose.rememberImeState

@Composable
fun LoginScreen(
    modifier: Modifier = Modifier,
    viewModel: LoginViewModel,
    navigateToForgotPassword: () -> Unit,
) {
    val usernameState = viewModel.emailFlow.collectAsState()
    val passwordState = viewModel.passwordFlow.collectAsState()
    val modalState = viewModel.loginState.collectAsState()
    // Unlike the three flows above, loadingState is not collected here; its value is read when
    // LoginScreenContent is called below.
    val loading = viewModel.loadingState

    // The dialog exists only while showDialog is true. Its callbacks read modalState.value when
    // clicked rather than using the captured modal, so they call the handlers of the latest state.
    if (modalState.value.showDialog) {
        val modal = modalState.value
        StandardAlertDialog(
            title = modal.title,
            body = modal.body,
            confirmButtonText = modal.confirmButtonText,
            onConfirm = { modalState.value.onConfirm() },
            onDismiss = { modalState.value.onDismiss() }
        )
    }

    // With Unit as key, this effect runs once when LoginScreen enters composition and is not
    // relaunched on recomposition. It runs again only if the screen leaves composition and comes
    // back.
    LaunchedEffect(Unit) {
        viewModel.navigateToLogin()
    }

    // Each callback wraps the raw value in the matching LoginEvent, so the four input changes and
    // the login button all reach the view model through the single onEvent entry point.
    LoginScreenContent(
        usernameState = usernameState.value,
        passwordState = passwordState.value,
        enteredUsername = { username ->
            viewModel.onEvent(LoginEvent.EmailChanged(username))
        },
        usernameFocusChange = { focusState ->
            viewModel.onEvent(LoginEvent.EmailFocusChanged(focusState))
        },
        enteredPassword = { password ->
            viewModel.onEvent(LoginEvent.PasswordChanged(password))
        },
        passwordFocusChange = { focusState ->
            viewModel.onEvent(LoginEvent.PasswordFocusChanged(focusState))
        },
        onLoginPressed = {
            viewModel.onEvent(LoginEvent.Login)
        },
        navigateToForgotPassword = navigateToForgotPassword,
        isLoading = loading.value,
    )
}

/**
 * Holds no view model: it takes plain state values and lambdas and forwards them, so its output
 * depends only on its arguments.
 */
@Composable
fun LoginScreenContent(
    usernameState: InputTextFieldState,
    passwordState: InputTextFieldState,
    enteredUsername: (username: String) -> Unit,
    usernameFocusChange: (FocusState) -> Unit,
    enteredPassword: (password: String) -> Unit,
    passwordFocusChange: (FocusState) -> Unit,
    onLoginPressed: () -> Unit,
    navigateToForgotPassword: () -> Unit,
    isLoading: Boolean,
) {
    // A single ScrollState is created here and used both by the column's verticalScroll and by
    // both text fields, so they act on the same scroll position.
    val scrollState = rememberScrollState()
    val localAppTheme = AppThemeLocal.localAppTheme.current

    // The column has 80dp top padding and 32dp gaps between the logo box, the input block and the
    // button.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 80.dp)
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.spacedBy(32.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.size(120.dp)
        ) {
            Image(
                painter = painterResource(localAppTheme.resId),
                contentDescription = "",
                alignment = Alignment.Center,
                modifier = Modifier.fillMaxWidth()
            )
        }
        LoginInputFields(
            modifier = Modifier,
            usernameState = usernameState,
            passwordState = passwordState,
            enteredUsername = enteredUsername,
            usernameFocusChange = usernameFocusChange,
            enteredPassword = enteredPassword,
            passwordFocusChange = passwordFocusChange,
            navigateToForgotPassword = navigateToForgotPassword,
            scrollState = scrollState,
        )
        // The button takes 0.8 of the column width, the same fraction LoginInputFields uses for
        // its own column, so both line up.
        CustomAppButton(
            modifier = Modifier.fillMaxWidth(0.8f),
            text = stringResource(StringResourceIds.loginButton),
            onClick = { onLoginPressed() },
        )
    }
    // The indicator is emitted after the Column, and only while isLoading is true.
    if (isLoading) {
        LoadingIndicator()
    }
}

/**
 * The given modifier is applied to the inner column before fillMaxWidth(0.8f), and the
 * experimental opt-in covers the whole function.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun LoginInputFields(
    modifier: Modifier = Modifier,
    usernameState: InputTextFieldState,
    passwordState: InputTextFieldState,
    scrollState: ScrollState,
    enteredUsername: (username: String) -> Unit,
    usernameFocusChange: (FocusState) -> Unit,
    enteredPassword: (password: String) -> Unit,
    passwordFocusChange: (FocusState) -> Unit,
    navigateToForgotPassword: () -> Unit,
) {
    // The value of this IME state is passed as isImeVisible to both text fields.
    val rootView = rememberImeState()
    val scope = rememberCoroutineScope()
    Column(
        modifier = modifier.fillMaxWidth(fraction = 0.8f)
    ) {
        // The username label is given as three string resource ids for Content to resolve. The
        // password label below is instead resolved here with stringResource.
        Content(
            text = StringResourceIds.usernameLabelPart1,
            secondText = StringResourceIds.usernameLabelPart2,
            thirdText = StringResourceIds.usernameLabelPart3,
        )
        Spacer(modifier = Modifier.height(4.dp))
        // Email keyboard with ImeAction.Next. errorText is resolved only when isError is true and
        // is null otherwise.
        CustomTextField(
            value = usernameState.text,
            onValueChange = { username ->
                enteredUsername(username)
            },
            onFocusChange = { state ->
                usernameFocusChange(state)
            },
            scrollState = scrollState,
            isImeVisible = rootView.value,
            coroutineScope = scope,
            isFocused = usernameState.isFocused,
            isError = usernameState.isError,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next,
            ),
            errorText = if (usernameState.isError) stringResource(StringResourceIds.usernameError) else null,
            autofillTypes = listOf(AutofillType.EmailAddress),
        )
        Spacer(modifier = Modifier.height(18.dp))
        Text(
            text = stringResource(StringResourceIds.passwordLabel),
            style = MaterialTheme.typography.labelLarge,
        )
        Spacer(modifier = Modifier.height(4.dp))
        // Only keyboardType is set here, so this field keeps the default IME action. It gets the
        // same scroll, IME and scope inputs as the username field.
        CustomTextField(
            value = passwordState.text,
            onValueChange = { password ->
                enteredPassword(password)
            },
            onFocusChange = { state ->
                passwordFocusChange(state)
            },
            scrollState = scrollState,
            isImeVisible = rootView.value,
            coroutineScope = scope,
            isFocused = passwordState.isFocused,
            isError = passwordState.isError,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
            ),
            errorText = if (passwordState.isError) stringResource(StringResourceIds.passwordError) else null,
            autofillTypes = listOf(AutofillType.Password),
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The link calls navigateToForgotPassword directly instead of sending an event to the view
        // model.
        HyperlinkTextField(
            onHyperlinkClick = { navigateToForgotPassword() },
            hyperlinkText = stringResource(StringResourceIds.forgotPassword),
            underlined = false,
        )
    }
}
