/*
 * Holds listeners in insertion order, allowing duplicates; removal drops only the first equal
 * entry.
 */
package app.view

import androidx.customview.poolingcontainer.PoolingContainerListener as ViewListener

internal class ViewListenerRegistry {
    private val listeners = mutableListOf<ViewListener>()

    fun addListener(listener: ViewListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ViewListener) {
        listeners.remove(listener)
    }
}
