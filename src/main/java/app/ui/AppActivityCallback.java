/*
 * Single-method hook that is handed an AppActivity instance to act upon.
 */
package app.ui;

import com.velbevel.devplayer.activities.AppActivity;

public interface AppActivityCallback {
	void accept(AppActivity activity);
}
