/*
 * A one-method hook: callers invoke deleteAndRefresh and the implementer decides its effect.
 */
package callbacks

interface ConfirmCallback {
    fun deleteAndRefresh()
}
