package app.viewmodel

/**
 * Subclasses decide how get reads the entries. EmptyExtras ignores its map.
 */
abstract class CreationExtras {

    /**
     * Keys of [CreationExtras].
     */
    interface ExtrasKey

    /**
     * Storage for the extras.
     */
    private val extras = mutableMapOf<ExtrasKey, Any?>()

    /**
     * Return stored value associated with [key]. If there is no associated value `null` is returned.
     *
     * @param key key to get value with.
     * @return value associated with a key or null.
     */
    abstract operator fun get(key: ExtrasKey): Any?

    fun getEntries(): MutableMap<ExtrasKey, Any?> {
        // Returns the live map, not a copy, so writes through it change these extras.
        return extras
    }

    /**
     * An empty [CreationExtras]'s implementation.
     */
    object EmptyExtras : CreationExtras() {
        override fun get(key: ExtrasKey): Any? = null
    }
}
