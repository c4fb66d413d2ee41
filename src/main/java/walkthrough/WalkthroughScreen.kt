package walkthrough

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One page of the walkthrough as the screen draws it: a picture, a title and a text.
 */
data class WalkthroughScreen(@DrawableRes val image: Int, @StringRes val title: Int, @StringRes val body: Int)
