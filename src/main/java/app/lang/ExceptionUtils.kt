package app.lang

public inline fun Throwable.addSuppressed(exception: Throwable) {
    // Throwable.addSuppressed throws IllegalArgumentException when an exception suppresses itself.
    if (this !== exception) {
        kb.b_2.a.a(this, exception)
    }
}
