/*
 * Wraps a coroutine context as a closeable scope; close() cancels the context's Job, if it has
 * one, and with it that Job's child coroutines.
 */
package androidx.lifecycle

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

internal class CloseableCoroutineScope(context: CoroutineContext) : Closeable, CoroutineScope {
    override val coroutineContext: CoroutineContext = context

    override fun close() {
        this.coroutineContext.cancel()
    }
}
