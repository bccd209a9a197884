/*
 * Wraps a two-argument suspend block as a context-free continuation, used when the completion's
 * context is empty. The first resumption starts the block, and the second hands back its result. A
 * further resumption throws.
 */
package coroutines

import app.lang.throwOnFailure
import hb.Continuation
import jb.RestrictedContinuationImpl
import pb.SuspendFunction2

internal class OneShotSuspendLambda(
    completion: Continuation<Any?>,
    private val block: SuspendFunction2<Any?, Continuation<Any?>, Any?>,
    private val receiver: Any?,
) : RestrictedContinuationImpl(completion) {
    // 0: block not started, 1: block suspended, 2: completed
    private var state: Int = 0

    override fun invokeSuspend(result: Any): Any? {
        when (state) {
            0 -> {
                state = 1
                // A failure received in place of the start signal propagates, so the block is
                // never called.
                throwOnFailure(result)
                // Passing this object as the continuation routes the block's later resumption into
                // state 1.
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
