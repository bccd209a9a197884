/*
 * Builds not-yet-intercepted continuations for suspend blocks that take a receiver, and finds the
 * interceptor-wrapped form of a continuation. A block that is already a continuation
 * implementation creates its own continuation. Any other block is wrapped in one of two two-step
 * state machines, chosen by whether the completion's context is empty.
 */
package coroutines

import hb.Continuation
import hb.ContinuationInterceptor
import hb.EmptyCoroutineContext
import jb.BaseContinuationImpl
import jb.ContinuationImpl
import pb.SuspendFunction2

public fun <T> SuspendFunction2<Any?, Continuation<Any?>, Any?>.createCoroutineUnintercepted(
    receiver: Any?,
    completion: Continuation<Any?>,
): Continuation<Any?> {
    // Such a block builds its continuation through its own create, with no wrapper object.
    if (this is BaseContinuationImpl)
        return create(receiver, completion)

    // An empty completion context takes the restricted continuation
    val completionContext = completion.context
    return if (completionContext === EmptyCoroutineContext)
        OneShotSuspendLambda(completion, this, receiver)
    else
        ContextSuspendLambda(completion, completionContext, this, receiver)
}


/**
 * Intercept continuation.
 */
internal fun <T> Continuation<T>.intercepted(): Continuation<T> {
    // Anything other than a ContinuationImpl is returned as is, with nothing cached.
    val impl = this as? ContinuationImpl ?: return this
    // The intercepted continuation is looked up once and cached on the impl
    val result = impl.intercepted
        ?: (impl._context!!.get(ContinuationInterceptor.Key)?.interceptContinuation(impl) ?: impl)
            .also { impl.intercepted = it }
    // When the context holds no interceptor, the impl itself was cached and is returned here.
    @Suppress("UNCHECKED_CAST")
    return result as Continuation<T>
}
