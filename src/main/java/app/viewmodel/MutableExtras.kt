package app.viewmodel

/**
 * Builder for [CreationExtras].
 *
 * [initialExtras] will be copied into the extras stored within this builder.
 */
class MutableExtras(
    initialExtras: CreationExtras = CreationExtras.EmptyExtras
) : CreationExtras() {
    init {
        // Copies the entries once, so later changes to initialExtras are not seen here.
        getEntries().putAll(initialExtras.getEntries())
    }

    override operator fun get(key: ExtrasKey): Any? {
        return getEntries()[key]
    }

    /**
     * Associates the given [value] with the given [key].
     *
     * @param key key to associate with a [value] within the extras.
     * @param value value associated with a [key] within the extras.
     */
    operator fun set(key: ExtrasKey, value: Any?) {
        // Storing null keeps the key, but get cannot tell it apart from a missing key.
        getEntries()[key] = value
    }
}
