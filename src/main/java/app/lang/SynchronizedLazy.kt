/*
 * Lazy value that runs its initializer at most once per successful computation across threads,
 * using the UninitializedValue sentinel so that null can be cached as a real value. Reads check
 * the volatile cache without locking and enter the lock only on a miss, re-checking inside it
 * before running the initializer.
 */
package app.lang

import kotlin.jvm.functions.Function0

public class SynchronizedLazy<out T>(private var initializer: Function0<out T>?) : Lazy<T>, java.io.Serializable {

    @Volatile private var cachedValue: Any? = UninitializedValue




    private val lock = this

    override val value: T
        get() {
            val value1 = cachedValue
            if (value1 !== UninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return value1 as T
            }

            return synchronized(lock) {
                val value2 = cachedValue

                if (value2 !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST")
                    value2 as T
                } else {
                    val typedValue = initializer!!.invoke()
                    cachedValue = typedValue
                    // Dropping the initializer frees what it captured; if invoke throws, the cache
                    // stays unset and the next read retries.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = cachedValue !== UninitializedValue

    override fun toString(): String = if (cachedValue !== UninitializedValue) value.toString() else "Lazy value not initialized yet."

}
