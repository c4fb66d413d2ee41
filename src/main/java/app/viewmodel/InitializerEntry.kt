/*
 * Pairs a Java class with a lambda that builds its instance from creation extras.
 */
package app.viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

class InitializerEntry(
    val clazz: Class<*>,
    val initializer: (CreationExtras) -> Any?
)
