/*
 * Reports which numbered option of a choice the user picked.
 */
package app.callbacks

interface ChoiceCallback {
    fun onChoiceSelected(choice: Int)
}
