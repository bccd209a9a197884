/*
 * Wraps any value in an inline class, where a failed outcome is stored as a Failure holding its
 * throwable; exceptionOrNull unwraps that throwable and gives null for every other value.
 */
package app.lang

import java.io.Serializable

@JvmInline
public value class Result<out T>(public val value: Any?) : Serializable {

    public fun exceptionOrNull(): Throwable? =
        when (value) {
            is Failure -> value.exception
            else -> null
        }

    public class Failure(@JvmField public val exception: Throwable) : Serializable {

        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception

        override fun hashCode(): Int = exception.hashCode()

        override fun toString(): String = "Failure($exception)"
    }
}
