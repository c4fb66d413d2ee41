/*
 * Builds a Compose screen for changing the account email and the account password.
 * ChangeCredentialsScreen collects four state flows from the view model and passes plain values
 * down to the two section composables. Those sections hand each edit, focus change or button press
 * back through callbacks that the screen wraps in a ProfileEvent for handleEvent, so the sections
 * hold no state of their own beyond IME visibility. One ScrollState and one CoroutineScope are
 * created at the top and shared by every text field. On first composition the screen calls
 * openEditCredentials, and an alert dialog is drawn whenever the dialog state reports it as
 * visible.
 */
package app.account

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.resources3.StringResourceIds
import kotlinx.coroutines.CoroutineScope
import org.koin.androidx.compose.koinViewModel
import sensor.baseui.compose.CustomAppButton
import sensor.baseui.compose.CustomTextField
import sensor.baseui.compose.StandardAlertDialog
import sensor.baseui.compose.rememberImeState

/**
 * Unless a caller supplies a view model, it is resolved through Koin's koinViewModel, scoped to
 * the current ViewModelStoreOwner.
 */
@Composable
fun ChangeCredentialsScreen(
    modifier: Modifier = Modifier,
    viewModel: ChangeCredentialsViewModel = koinViewModel(),
) {
    // This scope is tied to this composition, so anything a text field launches in it is cancelled
    // once the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // collectAsState is called without an initial value, which the library allows only for
    // StateFlow, so each read starts from the flow's current value and recomposes on every new
    // emission.
    val usernameState by viewModel.usernameFlow.collectAsState()
    val newPasswordState by viewModel.passwordFlow.collectAsState()
    val currentPasswordState by viewModel.currentPasswordFlow.collectAsState()
    val dialogState by viewModel.dialogFlow.collectAsState()

    // A single scroll state is shared by the Column and by all three text fields, so any field can
    // drive the scroll position of the whole form.
    val scrollState = rememberScrollState()

    // The body keeps only the non-null parts of message and note and separates them with a blank
    // line. For example, message "A" with note null gives "A", and both set gives "A\n\nB".
    // Confirm and dismiss simply call whatever lambdas the current dialog state holds.
    if (dialogState.isVisible) {
        StandardAlertDialog(
            title = dialogState.title,
            body = listOfNotNull(dialogState.message, dialogState.note).joinToString("\n\n"),
            confirmButtonText = dialogState.confirmText,
            onConfirm = { dialogState.onConfirm.invoke() },
            onDismiss = { dialogState.onDismiss.invoke() },
        )
    }

    // Keyed on Unit, this runs once each time the screen enters composition, not on recomposition,
    // so returning to the screen calls openEditCredentials again.
    LaunchedEffect(Unit) {
        viewModel.openEditCredentials()
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(top = 25.dp, bottom = 20.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        // The Column takes 85% of the Box width and scrolls vertically. The spacedBy arrangement
        // with CenterVertically places the two sections 32dp apart and centres them when the
        // content is shorter than the viewport.
        Column(
            modifier = modifier
                .verticalScroll(scrollState)
                .fillMaxWidth(0.85f),
            verticalArrangement = Arrangement.spacedBy(32.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val emailFields = usernameState
            // Each callback only wraps the raw value or FocusState in the matching ProfileEvent.
            // The email text and its error flag shown here are whatever usernameFlow last emitted.
            EmailCredentialsSection(
                modifier = Modifier,
                onValueChange = { viewModel.handleEvent(ProfileEvent.EnteredUsername(it)) },
                onFocusChange = { viewModel.handleEvent(ProfileEvent.ChangeUsernameFocus(it)) },
                onEmailChangeButtonClick = { viewModel.handleEvent(ProfileEvent.UpdateEmailButtonPressed) },
                scrollState = scrollState,
                isEmailError = emailFields.isError,
                email = emailFields.text,
                coroutineScope = coroutineScope,
            )
            // Visibility, text and error flags for the two password fields come from separate
            // flows, so the current-password and new-password fields can be revealed and flagged
            // independently.
            PasswordCredentialsSection(
                onNewPasswordValueChange = { viewModel.handleEvent(ProfileEvent.EnteredPassword(it)) },
                onNewPasswordValueChangeFocusChange = { viewModel.handleEvent(ProfileEvent.ChangePasswordFocus(it)) },
                isCurrentPasswordVisible = currentPasswordState.isVisible,
                isNewPasswordVisible = newPasswordState.isVisible,
                onCurrentPasswordValueChange = { viewModel.handleEvent(ProfileEvent.EnteredPasswordCurrent(it)) },
                onCurrentPasswordValueChangeFocusChange = { viewModel.handleEvent(ProfileEvent.ChangePasswordFocusCurrent(it)) },
                currentPassword = currentPasswordState.text,
                newPassword = newPasswordState.text,
                isCurrentPasswordError = currentPasswordState.isError,
                isNewPasswordError = newPasswordState.isError,
                scrollState = scrollState,
                onPasswordChangeClick = { viewModel.handleEvent(ProfileEvent.UpdatePasswordButtonPressed) },
                coroutineScope = coroutineScope,
            )
        }
    }

}

/**
 * Shows a title above a body, both centred with 8dp between them, and heads each credentials
 * section.
 */
@Composable
fun CredentialsInformationSection(
    modifier: Modifier = Modifier,
    title: String,
    body: String,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = title, style = MaterialTheme.typography.titleMedium)
        Text(text = body, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Lays out the email heading, the labelled email field and the change-email button with 16dp
 * spacing. The field always renders as visible, and its error text exists only while isEmailError
 * is true.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun EmailCredentialsSection(
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit,
    onFocusChange: (FocusState) -> Unit,
    onEmailChangeButtonClick: () -> Unit,
    scrollState: ScrollState,
    isEmailError: Boolean,
    email: String,
    coroutineScope: CoroutineScope,
) {
    // IME visibility is tracked here and handed to the field together with the shared scroll state
    // and scope.
    val isImeVisible by rememberImeState()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CredentialsInformationSection(
            title = stringResource(StringResourceIds.changeEmailTitle),
            body = stringResource(
                id = StringResourceIds.changeEmailDescription,
            )
        )
        // errorText is null unless isEmailError is set. Autofill is limited to the email address
        // type, and the keyboard is the email layout.
        InputTextWithHint(
            hint = stringResource(id = StringResourceIds.emailHint),
            underlinedTextField = {
                CustomTextField(
                    modifier = Modifier.testTag("TAG_CHANGE_CREDENTIALS_USERNAME_TEXT_FIELD"),
                    value = email,
                    onValueChange = onValueChange,
                    onFocusChange = onFocusChange,
                    scrollState = scrollState,
                    isVisible = true,
                    isError = isEmailError,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Email,
                        imeAction = ImeAction.Default
                    ),
                    errorText = if (isEmailError) stringResource(
                        id = StringResourceIds.emailErrorText
                    ) else null,
                    isImeVisible = isImeVisible,
                    coroutineScope = coroutineScope,
                    autofillTypes = listOf(AutofillType.EmailAddress),
                )
            }
        )
        // The button forwards only the click and passes no field value. Any action on the entered
        // email depends on the state the view model already holds from the EnteredUsername events.
        CustomAppButton(
            modifier = Modifier.testTag("TAG_CHANGE_EMAIL_BUTTON"),
            onClick = onEmailChangeButtonClick,
            text = stringResource(id = StringResourceIds.changeEmailButton),
        )
    }
}

/**
 * Stacks a semi-bold hint label above the field passed in as a slot. The hint is padded 4dp from
 * the field and drawn in the theme's onSurface colour.
 */
@Composable
fun InputTextWithHint(
    modifier: Modifier = Modifier,
    hint: String,
    underlinedTextField: @Composable () -> Unit,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = hint,
            modifier = Modifier.padding(bottom = 4.dp),
            style = MaterialTheme.typography.bodySmall.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
            ),
        )
        underlinedTextField()
    }
}

/**
 * Lays out the password heading, the current-password field, the new-password field and the
 * change-password button with 16dp spacing. Each field's visibility and error state is controlled
 * by the caller, and every callback is passed straight through.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PasswordCredentialsSection(
    modifier: Modifier = Modifier,
    onNewPasswordValueChange: (String) -> Unit,
    onNewPasswordValueChangeFocusChange: (FocusState) -> Unit,
    isCurrentPasswordVisible: Boolean,
    isNewPasswordVisible: Boolean,
    onCurrentPasswordValueChange: (String) -> Unit,
    onCurrentPasswordValueChangeFocusChange: (FocusState) -> Unit,
    currentPassword: String,
    newPassword: String,
    isCurrentPasswordError: Boolean,
    isNewPasswordError: Boolean,
    scrollState: ScrollState,
    onPasswordChangeClick: () -> Unit,
    coroutineScope: CoroutineScope,
) {

    // Both password fields share this single IME visibility value.
    val isImeVisible by rememberImeState()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CredentialsInformationSection(
            title = stringResource(StringResourceIds.changePasswordTitle),
            body = stringResource(
                id = StringResourceIds.changePasswordDescription,
            )
        )

        // The current-password field is marked as a password, autofills as a stored password, and
        // receives its errorText whether or not isCurrentPasswordError is set, unlike the email
        // field.
        InputTextWithHint(
            hint = stringResource(id = StringResourceIds.currentPasswordHint),
            underlinedTextField = {

                CustomTextField(
                    modifier = Modifier.testTag("TAG_CHANGE_CREDENTIALS_PASSWORD_OLD_TEXT_FIELD"),
                    value = currentPassword,
                    onValueChange = onCurrentPasswordValueChange,
                    onFocusChange = onCurrentPasswordValueChangeFocusChange,
                    scrollState = scrollState,
                    isVisible = isCurrentPasswordVisible,
                    isError = isCurrentPasswordError,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Default
                    ),
                    errorText = stringResource(id = StringResourceIds.currentPasswordErrorText),
                    isImeVisible = isImeVisible,
                    coroutineScope = coroutineScope,
                    isPassword = true,
                    autofillTypes = listOf(AutofillType.Password),
                )
            }
        )

        // The new-password field autofills with the NewPassword type, so autofill services can
        // tell it apart from the current-password field above.
        InputTextWithHint(
            hint = stringResource(id = StringResourceIds.newPasswordHint),
            underlinedTextField = {

                CustomTextField(
                    modifier = Modifier.testTag("TAG_CHANGE_CREDENTIALS_PASSWORD_NEW_TEXT_FIELD"),
                    value = newPassword,
                    onValueChange = onNewPasswordValueChange,
                    onFocusChange = onNewPasswordValueChangeFocusChange,
                    scrollState = scrollState,
                    isVisible = isNewPasswordVisible,
                    isError = isNewPasswordError,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Default
                    ),
                    errorText = stringResource(id = StringResourceIds.newPasswordErrorText),
                    isImeVisible = isImeVisible,
                    coroutineScope = coroutineScope,
                    isPassword = true,
                    autofillTypes = listOf(AutofillType.NewPassword),
                )
            }
        )

        // As with the email button, only the click is forwarded, and both password values reach
        // the view model solely through the earlier entry events.
        CustomAppButton(
            modifier = Modifier.testTag("TAG_CHANGE_PASSWORD_BUTTON"),
            onClick = onPasswordChangeClick,
            text = stringResource(id = StringResourceIds.changePasswordButton),
        )
    }
}
