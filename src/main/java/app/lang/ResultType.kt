/*
 * Marker interface with a covariant result type parameter and no members.
 */
package app.lang

public interface ResultType<out R>
