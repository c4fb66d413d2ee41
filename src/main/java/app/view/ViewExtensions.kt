package app.view

import android.view.View
import androidx.core.view.ancestors

private val TAG_LISTENERS = ViewTagIds.LISTENERS
private val TAG_FLAG = ViewTagIds.FLAG

// Listener registration
fun View.addViewListener(listener: ViewListener) {
    getListenerRegistry().addListener(listener)
}

fun View.removeViewListener(listener: ViewListener) {
    getListenerRegistry().removeListener(listener)
}

private fun View.getListenerRegistry(): ViewListenerRegistry {
    // The registry is created on first access and stored in the view's tag, so later calls on the
    // same view reuse it.
    return getTag(TAG_LISTENERS) as ViewListenerRegistry? ?: ViewListenerRegistry().also { registry ->
        setTag(TAG_LISTENERS, registry)
    }
}

// Flag management
fun View.isFlagged(): Boolean = getTag(TAG_FLAG) as? Boolean ?: false

// Whether any ancestor view is flagged
fun View.hasFlaggedAncestor(): Boolean {
    // ancestors yields ViewParent objects; parents that are not Views are skipped.
    return ancestors.any { it is View && it.isFlagged() }
}
