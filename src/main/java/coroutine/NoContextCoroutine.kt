/*
 * Uses the same two-step state machine as ContextCoroutine, but is built on
 * RestrictedContinuationImpl, which takes no context of its own.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

// Runs the block on its receiver when the completion has an empty context
internal class NoContextCoroutine<R, T>(
    completion: Continuation<T>,
    private val block: suspend R.() -> T,
    private val receiver: R
) :
    RestrictedContinuationImpl(completion as Continuation<Any?>) {
    private var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // At label 0 it rethrows any incoming failure and invokes the block with this object as
        // its continuation. At label 1 it returns the block's later result, and after that any
        // resume throws.
        if (label == 0) {
            label = 1
            result.getOrThrow()
            return (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
        } else if (label == 1) {
            label = 2
            return result.getOrThrow()
        } else {
            throw IllegalStateException("This coroutine had already completed")
        }
    }
}
