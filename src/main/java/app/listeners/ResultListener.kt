/*
 * Declares one callback passing a Boolean result together with a String message.
 */
package app.listeners

interface ResultListener {
    fun onResult(result: Boolean, msg: String)
}
