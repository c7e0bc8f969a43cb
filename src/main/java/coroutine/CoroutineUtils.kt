/*
 * Creates a continuation that has not started yet for a suspend block with a receiver, and gets
 * the intercepted form of a continuation. Compiled lambdas that already extend
 * BaseContinuationImpl build their own continuation through create. Other blocks are wrapped in
 * NoContextCoroutine or ContextCoroutine, depending on whether the completion's context is empty.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

internal fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    // The completion returned by the probe is used from here on, not the original one.
    val probeCompletion = probeCoroutineCreated(completion)
    return if (this is BaseContinuationImpl)
        create(receiver, probeCompletion)
    else {
        val context = probeCompletion.context
        if (context === EmptyCoroutineContext)
            NoContextCoroutine(probeCompletion, this, receiver)
        else
            ContextCoroutine(probeCompletion, context, this, receiver)
    }
}

/**
 * If the continuation is not a ContinuationImpl, it is returned unchanged.
 */
internal fun Continuation<Any?>.intercept(): Continuation<Any?> =
    (this as? ContinuationImpl)?.intercepted() ?: this
