package app.future

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

/**
 * Exposes [underlying] as a [ListenableFuture] and completes it when [job] finishes.
 *
 * @property  job The job whose completion is reported to [underlying].
 * @property  underlying The future that all [ListenableFuture] calls are delegated to.
 */
@OptIn(InternalCoroutinesApi::class)
class FutureAdapter<R>(
    internal val job: Job, internal val underlying: SettableFuture<R> = SettableFuture.create()
) : ListenableFuture<R> by underlying {
    /**
     * Registers the callback that completes underlying when the job ends, so the future reflects
     * the job's outcome.
     */
    init {
        job.invokeOnCompletion(
                false,
                true,
                FutureCompletionCallback(this)
            )
    }
}
