package sensor.baseui.compose

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * What a screen's dialog shows: shown while showDialog, with the texts and what each button does.
 */
data class AlertDialogState(
    val showDialog: Boolean = false,
    val title: String = "",
    val body: String = "",
    val confirmButtonText: String = "",
    val dismissButtonText: String? = null,
    val onConfirm: () -> Unit = {},
    val onDismiss: () -> Unit = {},
)

/**
 * The app's alert dialog: a title, a body, a confirm button and, when its text is given, a dismiss
 * button. Dismissing the dialog from outside counts as the dismiss button.
 */
@Composable
fun StandardAlertDialog(
    title: String,
    body: String,
    confirmButtonText: String,
    dismissButtonText: String? = null,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(body) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmButtonText) } },
        dismissButton = dismissButtonText?.let { { TextButton(onClick = onDismiss) { Text(it) } } },
    )
}
