package typenames

import contracts.MileagePurchaseContract

import descriptors.Descriptor

// Computed names, kept per descriptor so each is resolved only once.
private val nameCache = MileagePurchaseContract.newNameCache()

fun Descriptor.cachedName(): String =
    nameCache.getOrElse(this) { computeName() }

fun Descriptor.computeName(): String {
    val name = MileagePurchaseContract.nameOf(this)
    // Storing here is what fills the cache when cachedName misses.
    nameCache[this] = name
    return name
}
