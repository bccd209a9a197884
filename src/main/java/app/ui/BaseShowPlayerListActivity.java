/*
 * Runs a one-time injection for the external player list screen. The constructor registers a
 * ShowPlayerListContextListener that calls inject, and the injected flag turns later calls into
 * no-ops.
 */
package app.ui;

import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity;

public abstract class BaseShowPlayerListActivity extends BaseActivityComponent {
    public boolean injected = false;

    public BaseShowPlayerListActivity() {
        y(new ShowPlayerListContextListener(this));
    }

    @Override
    public void inject() {
        if (!injected) {
            injected = true;
            ExternalPlayerListAction externalPlayerListAction = ((ExternalPlayerListAction) j());
            externalPlayerListAction.applyToPlayerList((ShowExternalPlayerListActivity) this);
        }
    }
}
