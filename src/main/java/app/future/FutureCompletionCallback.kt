package app.future

import java.util.concurrent.CancellationException

/** Completes [FutureAdapter.underlying] once the job of [owner] finishes. */
internal class FutureCompletionCallback<R>(private val owner: FutureAdapter<R>) :
    (Throwable?) -> Unit {

    override fun invoke(e: Throwable?) {
        if (e == null) {
            // A job that finished normally must already have completed the future
            require(owner.underlying.isDone)
        } else if (e is CancellationException) {
            // A cancelled job cancels the future too.
            owner.underlying.cancel(true)
        } else {
            // Reports the wrapped cause when there is one, otherwise the throwable itself.
            owner.underlying.setException(e.cause ?: e)
        }
    }
}
