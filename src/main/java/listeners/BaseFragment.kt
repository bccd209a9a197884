package listeners

/**
 * Told by the IJK video view when the playing item has ended.
 */
interface BaseFragment {
    /**
     * Takes no arguments, so the listener must already know which item was playing.
     */
    fun onComplete()
}
