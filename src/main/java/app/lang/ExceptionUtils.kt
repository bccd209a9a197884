/*
 * Adds a suppressed exception through Kotlin's internal platform helper but skips
 * self-suppression, which Throwable.addSuppressed rejects with IllegalArgumentException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")

package app.lang

public inline fun Throwable.addSuppressed(exception: Throwable) {
    if (this !== exception) {
        kotlin.internal.IMPLEMENTATIONS.addSuppressed(this, exception)
    }
}
