/*
 * Single-method hook that is handed an AccountInfoActivity instance to act upon.
 */
package app.ui;

import com.velbevel.devplayer.activities.AccountInfoActivity;

public interface AccountInfoCallback {
	void accept(AccountInfoActivity activity);
}
