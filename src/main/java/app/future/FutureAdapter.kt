package app.future

import concurrent.ListenableFuture
import coroutines.JobHandle
import futures.SettableFuture

/**
 * Exposes [underlying] as a [ListenableFuture] and completes it when [job] finishes.
 *
 * @property  job The job whose completion is reported to [underlying].
 * @property  underlying The future that all [ListenableFuture] calls are delegated to.
 */
class FutureAdapter<R>(
    internal val job: JobHandle, internal val underlying: SettableFuture<R> = SettableFuture()
) : ListenableFuture<R> by underlying {
    /**
     * Registers the callback that completes underlying when the job ends, so the future reflects
     * the job's outcome.
     */
    init {
        job.attach(
                false,
                true,
                FutureCompletionCallback(this)
            )
    }
}
