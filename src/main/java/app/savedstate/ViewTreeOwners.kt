@file:JvmName("ViewTreeOwners")
@file:Suppress("unused")

package app.savedstate

import android.view.View
import androidx.savedstate.R
import androidx.savedstate.SavedStateRegistryOwner as SavedStateOwner

/**
 * Finds the owner set on this view or on the nearest of its parents.
 * @receiver view for which you want to find owner
 * @return owner for this view or null
 */
fun View.get(): SavedStateOwner? {
    return generateSequence(this, ParentViewGetter.instance).mapNotNull(TagOwnerGetter.instance).firstOrNull()
}

/**
 * Sets owner for particular view, so that it can be retrieved by [get].
 * @receiver view to be associated with owner provided
 * @param owner to be associated view and retrieved by
 */
fun View.set(owner: SavedStateOwner?) {
    // Uses the same tag key that TagOwnerGetter reads; passing null clears the owner for this
    // view.
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}

private class TagOwnerGetter : (View) -> SavedStateOwner? {
    override fun invoke(view: View): SavedStateOwner? {
        return getOwner(view)
    }

    private fun getOwner(view: View): SavedStateOwner? {
        val owner = view.getTag(R.id.view_tree_saved_state_registry_owner)
        // A tag of any other type counts as no owner rather than failing the cast.
        return if (owner is SavedStateOwner) owner else null
    }

    companion object {
        /**
         * Stateless, so one shared instance serves every lookup.
         */
        val instance = TagOwnerGetter()
    }
}

private class ParentViewGetter : (View) -> View? {
    override fun invoke(view: View): View? {
        return getParentView(view)
    }

    private fun getParentView(view: View): View? {
        val parent = view.parent
        // The root view's parent is not a View, so null is returned at the top of the hierarchy.
        return if (parent is View) parent else null
    }

    companion object {
        val instance = ParentViewGetter()
    }
}
