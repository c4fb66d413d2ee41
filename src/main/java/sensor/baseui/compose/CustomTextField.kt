package sensor.baseui.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The app's text field: an outlined field with an optional label and an error text under it. A
 * password field hides its text unless isVisible. While the keyboard is up and the field has
 * focus, the screen's scroll state is moved to its end so the field stays in view. With autofill
 * types, the focused field asks the system's autofill service for them.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun CustomTextField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    onFocusChange: (FocusState) -> Unit,
    scrollState: ScrollState,
    coroutineScope: CoroutineScope,
    isImeVisible: Boolean = false,
    isFocused: Boolean = false,
    isError: Boolean = false,
    isVisible: Boolean = true,
    isPassword: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    errorText: String? = null,
    label: String? = null,
    singleLine: Boolean = true,
    autofillTypes: List<AutofillType> = emptyList(),
) {
    LaunchedEffect(isImeVisible, isFocused) {
        if (isImeVisible && isFocused) {
            coroutineScope.launch { scrollState.animateScrollTo(scrollState.maxValue) }
        }
    }
    val autofill = LocalAutofill.current
    val onFill = rememberUpdatedState(onValueChange)
    val autofillNode = remember(autofillTypes) { AutofillNode(autofillTypes = autofillTypes, onFill = { onFill.value(it) }) }
    if (autofillTypes.isNotEmpty()) LocalAutofillTree.current += autofillNode
    OutlinedTextField(
        modifier = modifier
            .onGloballyPositioned { autofillNode.boundingBox = it.boundsInWindow() }
            .onFocusChanged {
                onFocusChange(it)
                if (autofillTypes.isNotEmpty()) {
                    if (it.isFocused) autofill?.requestAutofillForNode(autofillNode) else autofill?.cancelAutofillForNode(autofillNode)
                }
            },
        value = value,
        onValueChange = onValueChange,
        label = label?.let { { Text(it) } },
        isError = isError,
        supportingText = if (isError && errorText != null) ({ Text(errorText) }) else null,
        visualTransformation = if (isPassword && !isVisible) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
    )
}
