/*
 * Wraps a SavedStateRegistry for one lifecycle owner. It attaches the registry once, while the
 * owner is still INITIALIZED, and then passes saved bundles to and from it. performRestore
 * attaches on demand if performAttach was not called, and it must run before the owner reaches
 * STARTED. performSave forwards the out bundle.
 */
package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class SavedStateController private constructor(private val owner: LifecycleOwner) {

    val registryController: SavedStateRegistry = SavedStateRegistry()
    /**
     * Becomes true after performAttach, so performRestore triggers the attach at most once through
     * its own call.
     */
    private var isRestored = false

    fun performAttach() {
        val lifecycle = owner.lifecycle

        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }

        lifecycle.a(Recreator(owner))
        registryController.performAttach(lifecycle)
        isRestored = true
    }

    fun performRestore(savedState: Bundle?) {
        if (!isRestored) {
            performAttach()
        }

        val lifecycle = owner.lifecycle
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }

        registryController.f(savedState)
    }

    fun performSave(outBundle: Bundle) {
        registryController.g(outBundle)
    }

    companion object Factory {
        @JvmStatic
        fun create(owner: LifecycleOwner): SavedStateController = SavedStateController(owner)
    }

}
