package services

import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Keeps the player that goes on in the background; a new one (or null) releases the old one.
 */
object MediaPlayerHolder {
    private var mediaPlayer: IMediaPlayer? = null

    @JvmStatic
    fun setMediaPlayer(player: IMediaPlayer?) {
        val old = mediaPlayer
        // Setting the same player again keeps it; only a different one or null releases the old.
        if (old != null && old !== player) {
            if (old.isPlaying) old.stop()
            old.release()
        }
        mediaPlayer = player
    }
}
