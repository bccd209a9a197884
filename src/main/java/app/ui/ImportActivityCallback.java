/*
 * Single-method hook that is handed an ImportActivity instance to act upon.
 */
package app.ui;

import com.velbevel.devplayer.activities.ImportActivity;

public interface ImportActivityCallback {
	void accept(ImportActivity activity);
}
