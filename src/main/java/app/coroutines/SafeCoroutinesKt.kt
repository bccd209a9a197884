@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.coroutines

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// Runs the block directly in the scope coroutine and completes it, returning the result
// or COROUTINE_SUSPENDED when the block or the children of the coroutine are still running.
fun <T, R> runSuspendBlock(coroutine: ScopeCoroutine<in T>, receiver: R, block: suspend R.() -> T): Any? {
    // A throw from the block becomes an exceptional result, so it completes the coroutine like a
    // normal value.
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    } catch (ex: Throwable) {
        CompletedExceptionally(ex)
    }

    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }

    // makeCompletingOnce may still wait on children; only a final state is unwrapped here.
    val state = coroutine.makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is CompletedExceptionally) {
        // An exceptional final state is rethrown to the caller rather than returned.
        throw state.cause
    }
    return state.unboxState()
}
