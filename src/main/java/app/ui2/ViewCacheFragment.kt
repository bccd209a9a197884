/*
 * Open subclass of HiltFragmentWithContext that adds no members of its own.
 */
package app.ui2

open class ViewCacheFragment : HiltFragmentWithContext() { }
