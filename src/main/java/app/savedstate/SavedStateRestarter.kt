package app.savedstate

import android.os.Bundle
import androidx.lifecycle.i_2
import androidx.savedstate.Recreator
import androidx.savedstate.a_2

@Suppress("unused")
class SavedStateRestarter private constructor(
    private val owner: SavedStateOwner
) {

    companion object {
        /**
         * Factory method used to create restarter.
         * @param owner owner whose saved state is handled by the restarter
         * @return newly created restarter
         */
        @JvmStatic
        fun create(owner: SavedStateOwner): SavedStateRestarter {
            return SavedStateRestarter(owner)
        }
    }

    private val registry = a_2()
    private var restored = false

    /**
     * Retrieves registry created for this owner.
     */
    fun getSavedStateRegistry(): a_2 {
        return registry
    }

    /**
     * Attaches restarter to the owner.
     * Must be called only during owner's initialization phase.
     * @throws IllegalStateException if called at any other stage
     */
    fun performAttach() {
        val lifecycle = owner.getLifecycle()
        // Only INITIALIZED is accepted; any later state throws before anything is registered.
        if (lifecycle.b() != i_2.b_2.INITIALIZED) {
            throw IllegalStateException(
                "Restarter must be created only during owner's initialization stage"
            )
        }
        // Recreator is added to the lifecycle before the registry is bound to it.
        lifecycle.a(Recreator(owner))
        registry.e(lifecycle)
        restored = true
    }

    /**
     * Restores state which may be saved in provided bundle
     * @param savedState bundle contains previously saved state of owner
     */
    fun performRestore(savedState: Bundle?) {

        // Attaches lazily, so calling performRestore alone is enough; the restored flag keeps this
        // path from attaching a second time.
        if (!restored) {
            performAttach()
        }

        val lifecycle = owner.getLifecycle()
        // Rejected when the current state passes the check against STARTED; the message reports
        // that state.
        if (lifecycle.b().d(i_2.b_2.STARTED)) {
            throw IllegalStateException(
                "performRestore cannot be called when owner is ${lifecycle.b()}"
            )
        }
        // A null bundle is passed through unchanged.
        registry.f(savedState)
    }

    /**
     * Saves state of the owner to provided bundle
     * @param outBundle bundle state will be saved to
     */
    fun performSave(outBundle: Bundle) {
        registry.g(outBundle)
    }
}
