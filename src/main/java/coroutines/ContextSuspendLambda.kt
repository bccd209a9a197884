/*
 * Wraps a two-argument suspend block as a continuation carrying the completion's coroutine
 * context. The first resumption runs the block, and the second passes the block's result on. Any
 * third resumption throws, so an instance is resumed at most twice.
 */
package coroutines

import app.lang.throwOnFailure
import hb.Continuation
import hb.CoroutineContext
import jb.ContinuationImpl
import pb.SuspendFunction2

internal class ContextSuspendLambda(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    private val block: SuspendFunction2<Any?, Continuation<Any?>, Any?>,
    private val receiver: Any?,
) : ContinuationImpl(completion, context) {
    // 0: block not started, 1: block suspended, 2: completed
    private var state: Int = 0

    override fun invokeSuspend(result: Any): Any? {
        when (state) {
            0 -> {
                state = 1
                // A failure delivered before the block starts is rethrown, and the block never
                // runs.
                throwOnFailure(result)
                // The block gets this object as its continuation, so its later resumption
                // re-enters here in state 1.
                return block(receiver, this)
            }
            1 -> {
                state = 2
                throwOnFailure(result)
                return result
            }
            else -> throw IllegalStateException("This coroutine had already completed".toString())
        }
    }

}
