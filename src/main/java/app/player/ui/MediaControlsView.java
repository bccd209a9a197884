/*
 * The signatures match android.widget.MediaController, so PlayerMediaController gets all seven
 * from its superclass.
 */
package app.player.ui;

import android.view.View;
import android.widget.MediaController;

/**
 * Operations of a media controls overlay.
 */
public interface MediaControlsView
{
    void show();
    void show(int timeout);
    void hide();
    boolean isShowing();
    void setEnabled(boolean enabled);
    void setAnchorView(View view);
    void setMediaPlayer(MediaController.MediaPlayerControl player);
}
