package app.viewmodel

/**
 * Pairs an exact class with the lambda that builds its instance from creation extras.
 */
class InitializerEntry(
    val clazz: Class<*>,
    val initializer: (CreationExtras) -> Any?
)
