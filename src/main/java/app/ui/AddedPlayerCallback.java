/*
 * Single-method hook that is handed an AddedExternalPlayerActivity instance to act upon.
 */
package app.ui;

import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;

public interface AddedPlayerCallback {
	void accept(AddedExternalPlayerActivity activity);
}
