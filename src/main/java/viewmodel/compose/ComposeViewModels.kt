package viewmodel.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner

/**
 * Holds the composition local that supplies the [ViewModelStoreOwner] for view model lookups.
 */
public object ComposeViewModels {

    /**
     * Defaults to null so that getViewModelStoreOwner falls back to the owner attached to the
     * current view when nothing was provided.
     */
    private val LocalViewModelStoreOwner = compositionLocalOf<ViewModelStoreOwner?> {
        null
    }

    // Falls back to the owner attached to the current view when none was provided.
    @Composable
    public fun getViewModelStoreOwner(): ViewModelStoreOwner? = LocalViewModelStoreOwner.current
        ?: LocalView.current.findViewTreeViewModelStoreOwner()

    /**
     * Pass the result to CompositionLocalProvider so that nested lookups use this owner before the
     * view's owner.
     */
    public fun createFactory(viewModelStoreOwner: ViewModelStoreOwner): ProvidedValue<ViewModelStoreOwner?> =
        LocalViewModelStoreOwner provides viewModelStoreOwner
}
