package app.ui;

import com.velbevel.devplayer.activities.PlayerSelectionActivity;

/**
 * Single-method callback whose argument is the PlayerSelectionActivity itself.
 */
public interface PlayerSelectionListener {
    public void onPlayerSelected(PlayerSelectionActivity activity);
}
