/*
 * Single-method callback that receives a PlayerSelectionActivity to act on.
 */
package app.ui;

import com.velbevel.devplayer.activities.PlayerSelectionActivity;

public interface PlayerSelectionCallback {
    public void onPlayerSelected(PlayerSelectionActivity activity);
}
