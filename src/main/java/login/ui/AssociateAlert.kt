package login.ui

import androidx.compose.runtime.Composable
import sensor.baseui.compose.StandardAlertDialog

/**
 * A one-button alert of the activation screens: the button and a dismiss both call onConfirm.
 */
@Composable
fun AssociateAlert(title: String, body: String, buttonText: String, onConfirm: () -> Unit) {
    StandardAlertDialog(
        title = title,
        body = body,
        confirmButtonText = buttonText,
        onConfirm = onConfirm,
        onDismiss = onConfirm,
    )
}
