/*
 * Looks up or creates a ViewModel during composition. viewModel fills in a default owner and
 * creation extras, rejects a missing owner, and then hands off to createViewModel, which picks a
 * factory and reads from the owner's store.
 */
@file:JvmName("ViewModelCreator")

package viewmodel.compose

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private fun createViewModel(
    viewModelStoreOwner: ViewModelStoreOwner,
    modelClass: Class<ViewModel>,
    key: String?,
    factory: ViewModelProvider.Factory?,
    extras: CreationExtras
): ViewModel {
    // An explicit factory wins, then the owner's default factory, else a provider built from the
    // owner alone; extras reach only the first two branches.
    val provider = if (factory != null) {
        ViewModelProvider(
            viewModelStoreOwner.viewModelStore,
            factory,
            extras
        )
    } else if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        ViewModelProvider(
            viewModelStoreOwner.viewModelStore,
            viewModelStoreOwner.defaultViewModelProviderFactory,
            extras
        )
    } else {
        ViewModelProvider(
            viewModelStoreOwner
        )
    }
    // A non-null key lets several instances of one class live in the same store; without it the
    // provider derives the key from the class.
    return if (key != null) {
        provider.get(key, modelClass)
    } else {
        provider.get(modelClass)
    }
}

@Composable
public fun viewModel(
    modelClass: Class<ViewModel>,
    viewModelStoreOwner: ViewModelStoreOwner? = ComposeViewModels.getViewModelStoreOwner(),
    key: String? = null,
    factory: ViewModelProvider.Factory? = null,
    extras: CreationExtras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
): ViewModel {
    // The default owner is null when neither the composition local nor the view tree supplies one,
    // so this throws IllegalStateException.
    if (viewModelStoreOwner == null) error(
        message = "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    )
    return createViewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        modelClass = modelClass,
        key = key,
        factory = factory,
        extras = extras
    )
}
