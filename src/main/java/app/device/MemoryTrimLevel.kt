/*
 * Maps the level onTrimMemory receives to a fixed label for the log. Levels not listed yield
 * UNKNOWN with the raw number, so 42 gives "UNKNOWN (42)".
 */
package app.device

import android.content.ComponentCallbacks2

/** Names the level that onTrimMemory receives, for the log. */
object MemoryTrimLevel {
    /**
     * Some of these ComponentCallbacks2 constants are deprecated, and the annotation silences
     * those warnings.
     */
    @Suppress("DEPRECATION")
    fun describe(level: Int): String = when (level) {
        ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> "COMPLETE"
        ComponentCallbacks2.TRIM_MEMORY_MODERATE -> "MODERATE"
        ComponentCallbacks2.TRIM_MEMORY_BACKGROUND -> "BACKGROUND"
        ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> "UI_HIDDEN"
        ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> "RUNNING_CRITICAL"
        ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> "RUNNING_LOW"
        ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> "RUNNING_MODERATE"
        else -> "UNKNOWN ($level)"
    }
}
