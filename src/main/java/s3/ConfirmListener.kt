package s3

/** A confirmed dialog action (the playlist rename and delete dialogs; DeleteConfirmListener and UpdateCallback there point here). */
interface ConfirmListener {
    /**
     * No arguments: the implementer must already know what is confirmed.
     */
    fun onConfirm()
}
