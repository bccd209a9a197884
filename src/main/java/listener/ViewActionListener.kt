package listener

/** Told what a stream's popup menu did: favourite state changed, stream removed, recent entry removed. */
interface ViewActionListener {
    /**
     * All four callbacks are abstract; every implementer must provide each one.
     */
    fun onPlay()
    fun onVisibilityChanged(isVisible: Boolean)
    fun onHide()
    fun onItemSelected()
}
