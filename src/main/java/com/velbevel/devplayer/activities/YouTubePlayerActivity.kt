/*
 * Plays a YouTube trailer whose value arrives in the "youtube_trailer" intent extra. If no value
 * arrives, the activity closes itself at once. The player view is tied to the activity lifecycle,
 * and TrailerPlayerCallback receives the player once it is ready.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.velbevel.goiptv.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import app.ui.TrailerPlayerCallback

class YouTubePlayerActivity : AppCompatActivity() {
    var trailerUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_you_tube_player)
        // A missing extra becomes "", so a missing value and an empty value both take the same
        // exit path.
        trailerUrl = intent.getStringExtra("youtube_trailer") ?: ""
        if (trailerUrl.isEmpty()) {
            onBackPressed()
        } else {
            findViewById<YouTubePlayerView>(R.id.youtube_player_view)?.let { youTubePlayerView ->
                lifecycle.addObserver(youTubePlayerView)
                val webUi = TrailerPlayerCallback(this)
                youTubePlayerView.getYouTubePlayerWhenReady(webUi)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is looked up again here. If the activity closed early because the URL was
        // empty, the player is still released.
        findViewById<YouTubePlayerView>(R.id.youtube_player_view)?.release()
    }
}
