package app.coroutines

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Starts a suspend block with a receiver as a new coroutine through the completion's context
 * interceptor; exceptions thrown while starting go to the completion instead of the caller.
 */
class CoroutineStarter {

    companion object {

        @JvmField
        val instance = CoroutineStarter()

        // onCancellation and mode are not used; the coroutine is always resumed without a cancellation handler.
        @OptIn(InternalCoroutinesApi::class)
        @JvmStatic
        fun launchCoroutine(
            block: suspend (Any?) -> Any?,
            receiver: Any?,
            completion: Continuation<Any?>,
            onCancellation: ((Throwable) -> Unit)?,
            mode: Int
        ) {
            try {
                // The coroutine is created unintercepted and then passed through intercepted(), so
                // the dispatcher runs the first step; resuming with Unit begins the block.
                block.createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(kotlin.Result.success(Unit), null)
            } catch (ex: Throwable) {
                completion.resumeWith(kotlin.Result.failure(ex))
            }
        }

    }

}
