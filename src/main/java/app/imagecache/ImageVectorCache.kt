/*
 * Caches vector images per theme and resource id, holding each entry only through a weak reference
 * so the garbage collector can reclaim it. Lookups return null once an entry is collected, and
 * removeChangedConfigs prunes both collected entries and those that a configuration change
 * invalidates.
 */
package app.imagecache

import android.content.res.Configuration
import android.content.res.Resources
import androidx.compose.ui.graphics.vector.ImageVector
import java.lang.ref.WeakReference

class ImageVectorCache {
    data class ThemeKey(
        val theme: Resources.Theme,
        val id: Int,
    ) {
        override fun toString(): String {
            return "Key(theme=$theme, id=$id)"
        }
    }

    data class ImageVectorEntry(
        val imageVector: ImageVector,
        val configFlags: Int,
    ) {
        override fun toString(): String {
            return "ImageVectorEntry(imageVector=$imageVector, configFlags=$configFlags)"
        }
    }

    /**
     * Values are weak references, so an entry stays here only while something else still
     * references it.
     */
    private val cache = HashMap<ThemeKey, WeakReference<ImageVectorEntry>>()

    fun clear() {
        cache.clear()
    }

    operator fun get(key: ThemeKey): ImageVectorEntry? {
        return cache[key]?.get()
    }

    // Drops entries that were collected or need new resources for the changed configuration
    fun removeChangedConfigs(config: Int) {
        val iterator = cache.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next().value.get()
            // needNewResources is true when the changed configuration bits intersect the
            // configuration flags the entry was stored with.
            if (entry == null || Configuration.needNewResources(config, entry.configFlags)) {
                iterator.remove()
            }
        }
    }

    fun put(key: ThemeKey, entry: ImageVectorEntry) {
        cache[key] = WeakReference(entry)
    }
}
