/*
 * Hook that StreamActivityComponent.inject calls on its generated component, passing the
 * StreamActivity.
 */
package app.ui;

import com.velbevel.devplayer.activities.StreamActivity;

public interface StreamActivityCallback {
	void accept(StreamActivity activity);
}
