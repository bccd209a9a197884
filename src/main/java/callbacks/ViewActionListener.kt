package callbacks

/** Told when a stream was stored in a playlist (StreamActionCallback points here). */
interface ViewActionListener {
    /**
     * No arguments: only that the store finished is reported.
     */
    fun onConfirmed()
}
