/*
 * Top-level helpers that box a throwable as a Result.Failure and rethrow it when a raw value is
 * one.
 */
package app.lang

public inline fun failure(exception: Throwable): Any =
    Result.Failure(exception)

public inline fun throwOnFailure(value: Any?) {
    if (value is Result.Failure) throw value.exception
}
