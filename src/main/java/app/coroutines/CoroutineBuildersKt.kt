/*
 * Starts suspending lambdas in the calling thread without going through a dispatcher, and finishes
 * scope coroutines from an immediate result. The start helpers run the lambda under the
 * completion's context until it first suspends or returns. An immediate value or an early throw is
 * then passed to the completion. The ScopeCoroutine helpers use the coroutine itself as the
 * completion. They finish through makeCompletingOnce, and report suspension while children are
 * still running. The suppression lets this code reach kotlinx.coroutines internals such as
 * makeCompletingOnce and COMPLETING_WAITING_CHILDREN.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.withCoroutineContext

/**
 * Starts UNDISPATCHED coroutine.
 */
internal fun <T> (suspend () -> T).startUndispatched(completion: Continuation<T>) {
    // The probed continuation receives both the start and each resumption here, so debug probes
    // see one coroutine.
    val probedCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // The context is installed only for this synchronous run, up to the first suspension or
        // return.
        withCoroutineContext(context, null) { startCoroutineUninterceptedOrReturn(probedCompletion) }
    } catch (e: Throwable) {
        // An exception thrown before the first suspension becomes a failure of the completion and
        // is not rethrown to the caller.
        probedCompletion.resumeWith(Result.failure(e))
        return
    }
    // On suspension the lambda resumes the completion itself later, so only an immediate value is
    // delivered here.
    if (value !== COROUTINE_SUSPENDED) {
        probedCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Starts UNDISPATCHED coroutine.
 */
internal fun <R, T> (suspend R.() -> T).startUndispatchedWithReceiver(receiver: R, completion: Continuation<T>) {
    // Same steps as startUndispatched, with the receiver passed to the lambda.
    val probedCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        withCoroutineContext(context, null) { startCoroutineUninterceptedOrReturn(receiver, probedCompletion) }
    } catch (e: Throwable) {
        probedCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        probedCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Runs [block] in this coroutine without dispatching and completes the coroutine with its result,
 * or returns [COROUTINE_SUSPENDED] when it or the coroutine's children suspend.
 */
internal fun <R, T> ScopeCoroutine<T>.undispatchedResult(receiver: R, block: suspend R.() -> T): Any? {
    val result: Any? = try {
        // Passing this coroutine as the completion means a later resumption after suspension
        // completes it through the job.
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // Wrapping the throw lets it take the same completion path as a normal value.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // Children are still active, so the coroutine completes once they finish and the caller must
    // treat this as suspension.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    // The cause comes from the final job state, which can differ from what the block itself
    // returned or threw.
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}

/**
 * Like [undispatchedResult], but a timeout of this very coroutine does not fail it.
 */
internal fun <R, T> ScopeCoroutine<T>.undispatchedResultCancellable(receiver: R, block: suspend R.() -> T): Any? {
    val result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val cause = state.cause
        // A timeout from another coroutine, such as a nested withTimeout, is rethrown like any
        // other failure.
        if (cause !is TimeoutCancellationException || cause.coroutine !== this) throw cause
        // The timeout came from this coroutine itself: hand back the block's own result
        if (result is CompletedExceptionally) throw result.cause
        // Here the block may have produced a normal value even though the job ended in this
        // coroutine's own timeout.
        return result
    }
    return state.unboxState()
}
