package app.account.state

/**
 * A credentials field: its text, whether it is in error, has focus, and shows its text.
 */
data class FieldState(
    val text: String = "",
    val isError: Boolean = false,
    val focused: Boolean = false,
    val isVisible: Boolean = false,
)
