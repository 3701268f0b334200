package app.coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * The failure goes to completion and is also rethrown, so both the awaiting continuation and the
 * caller see it.
 */
private inline fun runOrResumeWithFailure(completion: Continuation<Any?>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        resumeWithFailureAndThrow(completion, e)
    }
}

/**
 * Resumes [completion] with [e] as a failure, then rethrows [e].
 */
private fun resumeWithFailureAndThrow(completion: Continuation<Any?>, e: Throwable) {
    // If resumeWith itself throws, that exception escapes and e is never rethrown.
    completion.resumeWith(Result.failure(e))
    throw e
}

/**
 * Intercepts [coroutine] and resumes it cancellably with [Unit].
 * A failure while doing so is reported to [completion] and rethrown.
 */
@InternalCoroutinesApi
public fun startContinuation(coroutine: Continuation<Unit>, completion: Continuation<Any?>) = runOrResumeWithFailure(completion) {
    // Interception makes the resume go through the context's dispatcher instead of running inline.
    val continuation = coroutine.intercepted()
    continuation.resumeCancellableWith(Result.success(Unit))
}

/**
 * Creates a coroutine from this suspending lambda and starts it cancellably.
 * A failure while doing so is reported to [completion] and rethrown.
 */
@InternalCoroutinesApi
public fun <T> (suspend () -> T).startCoroutine(completion: Continuation<T>) = runOrResumeWithFailure(completion as Continuation<Any?>) {
    // Interception is applied once here, so resumeCancellableWith can dispatch and check
    // cancellation before running.
    val continuation = createCoroutineUnintercepted(completion).intercepted()
    continuation.resumeCancellableWith(Result.success(Unit))
}

/**
 * Creates a coroutine from this suspending lambda with [receiver] as its argument and starts it cancellably,
 * passing [onCancellation] on to the resumption.
 * A failure while doing so is reported to [completion] and rethrown.
 */
@InternalCoroutinesApi
public fun <R, T> (suspend (R) -> T).startCoroutineWithReceiver(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) =
    runOrResumeWithFailure(completion as Continuation<Any?>) {
        val continuation = createCoroutineUnintercepted(receiver, completion).intercepted()
        continuation.resumeCancellableWith(Result.success(Unit), onCancellation)
    }
