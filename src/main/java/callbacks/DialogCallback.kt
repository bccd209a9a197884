package callbacks

/** The resume dialog's answer: 1 from the beginning, 2 resume, 3 closed. */
interface DialogCallback {
    /**
     * Called with the answer code; 3 means the dialog closed without either choice.
     */
    fun onResult(i: Int)
}
