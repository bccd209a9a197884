/*
 * Process-wide flag for a closed player; @JvmField lets Java read it as a plain static field.
 */
package utils

object PlayerState {
    @JvmField
    var isPlayerClosed = false
}
