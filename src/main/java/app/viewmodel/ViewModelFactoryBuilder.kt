/*
 * Collects class-and-initializer pairs in the order they are added and turns them into a
 * ViewModelFactory.
 */
package app.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {
    private val initializers = mutableListOf<InitializerEntry>()

    fun addInitializer(
        clazz: KClass<*>,
        initializer: (CreationExtras) -> Any?
    ) {
        // Stores the Java class, because the factory compares entries against the requested Class.
        initializers.add(InitializerEntry(clazz.java, initializer))
    }

    fun build(): ViewModelProvider.Factory {
        // toTypedArray copies the list, so initializers added after build do not reach a factory
        // that was already built.
        return ViewModelFactory(*initializers.toTypedArray())
    }
}
