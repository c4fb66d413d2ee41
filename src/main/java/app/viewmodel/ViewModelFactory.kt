/*
 * Builds ViewModels by finding registered entries whose class equals the requested one and running
 * their initializer with the given extras.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelFactory(
    private vararg val initializers: InitializerEntry
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var instance: ViewModel? = null

        // The loop never breaks, so with duplicate classes the last matching entry wins. A result
        // that is not a ViewModel becomes null.
        initializers.forEach { entry ->
            if (entry.clazz == modelClass) {
                instance = entry.initializer(extras) as? ViewModel
            }
        }
        // Throws IllegalArgumentException when no entry matched or the initializer gave null or a
        // non-ViewModel.
        requireNotNull(instance) {
            "No initializer set for given class ${modelClass.name}"
        }
        return instance as T
    }
}
