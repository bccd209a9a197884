package media

/** The local-media tab shown: 0 video, 1 audio. */
object MediaTypeState {
    /**
     * Held in memory only: it is 0 (video) again after a process restart.
     */
    var type: Int = 0
}
