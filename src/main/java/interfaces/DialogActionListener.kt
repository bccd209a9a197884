/*
 * Receives the numeric code a dialog ended with, such as ResumeDialog's answers 1, 2 or 3.
 */
package interfaces

interface DialogActionListener {
    fun onAction(actionId: Int)
}
