/*
 * Groups the keyboard settings for a text input into one immutable data class. Each property has a
 * default, and Default in the companion holds those same defaults.
 */
package text.ime

import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PlatformImeOptions

data class ImeOptions(

    val singleLine: Boolean = false,

    val capitalization: KeyboardCapitalization = KeyboardCapitalization.None,

    val autoCorrect: Boolean = true,

    val keyboardType: KeyboardType = KeyboardType.Text,

    val imeAction: ImeAction = ImeAction.Default,

    val platformImeOptions: PlatformImeOptions? = null,
) {
    companion object {

        /**
         * Every argument here equals its constructor default, and platformImeOptions is left null,
         * so Default is equal to ImeOptions() under data-class equality.
         */
        val Default =
            ImeOptions(
                singleLine = false,
                capitalization = KeyboardCapitalization.None,
                autoCorrect = true,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Default,
            )
    }
}
