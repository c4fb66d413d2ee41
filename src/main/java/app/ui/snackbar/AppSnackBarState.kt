/*
 * Holds whether a snackbar is shown and the text it displays.
 */
package app.ui.snackbar

data class AppSnackBarState(
    val showSnackBar: Boolean,
    val text: String
)
