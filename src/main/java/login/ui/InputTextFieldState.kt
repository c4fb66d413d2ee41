package login.ui

/**
 * What a text field shows: its text, label and hint, and whether it is in error, has focus, or
 * asks for its error dialog.
 */
data class InputTextFieldState(
    val text: String = "",
    val label: String = "",
    val hint: String = "",
    val isError: Boolean = false,
    val isFocused: Boolean = false,
    val shouldShowErrorDialog: Boolean = false,
) : ActivationToggle {
    override fun withOptions(isError: Boolean, isFocused: Boolean): ActivationToggle =
        copy(isError = isError, isFocused = isFocused)
}
