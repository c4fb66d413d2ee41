package app.account.state

/**
 * The credentials screen's dialog: shown while isVisible, with its texts (the note, when given,
 * under the message) and what confirming or dismissing does.
 */
data class DialogState(
    val isVisible: Boolean = false,
    val title: String = "",
    val message: String = "",
    val confirmText: String = "",
    val note: String? = null,
    val onConfirm: () -> Unit = {},
    val onDismiss: () -> Unit = {},
)
