package app.ui

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.velbevel.devplayer.activities.YouTubePlayerActivity

/** Plays the activity's trailer id once the YouTube player is ready. */
class TrailerPlayerCallback(private val activity: YouTubePlayerActivity) : YouTubePlayerCallback {
    /**
     * loadVideo takes a video id, so trailerUrl must hold the id, not a full link; playback starts
     * at 0 seconds.
     */
    override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) = youTubePlayer.loadVideo(activity.trailerUrl, 0f)
}
