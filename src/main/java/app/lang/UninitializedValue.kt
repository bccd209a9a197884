/*
 * Sentinel meaning a SynchronizedLazy has not stored a value yet, distinct from null.
 */
package app.lang

public object UninitializedValue
