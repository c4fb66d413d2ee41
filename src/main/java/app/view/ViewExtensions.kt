/*
 * Keeps listeners for a View in a registry stored in the view's tag under an androidx
 * pooling-container id, and reads a Boolean flag tag on the view or its ancestors.
 */
package app.view

import android.view.View
import androidx.core.view.ancestors
import androidx.customview.poolingcontainer.PoolingContainerListener as ViewListener
import androidx.customview.poolingcontainer.R

private val TAG_LISTENERS = R.id.pooling_container_listener_holder_tag
private val TAG_FLAG = R.id.is_pooling_container_tag

// Listener registration
fun View.addViewListener(listener: ViewListener) {
    getListenerRegistry().addListener(listener)
}

fun View.removeViewListener(listener: ViewListener) {
    getListenerRegistry().removeListener(listener)
}

private fun View.getListenerRegistry(): ViewListenerRegistry {
    // Created on first access and stored in the tag, so later calls on the same view reuse it.
    return getTag(TAG_LISTENERS) as ViewListenerRegistry? ?: ViewListenerRegistry().also { registry ->
        setTag(TAG_LISTENERS, registry)
    }
}

// Flag management
fun View.isFlagged(): Boolean = getTag(TAG_FLAG) as? Boolean ?: false

// Whether any ancestor view is flagged
fun View.hasFlaggedAncestor(): Boolean {
    // ancestors yields ViewParents, and only those that are Views are checked.
    return ancestors.any { it is View && it.isFlagged() }
}
