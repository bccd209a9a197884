/*
 * Abstract base for AddedExternalPlayerActivity. Its constructor hands y a callback that later
 * calls injectMembers, which casts j() to AddedPlayerCallback and injects this activity only once.
 */
package app.ui;

import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;

public abstract class AddedExternalPlayerActivityBase extends BaseActivity2 {

    public boolean injected = false;

    public AddedExternalPlayerActivityBase() {
        y(new AddedExternalPlayerInjectionCallback(this));
    }

    @Override
    public void injectMembers() {
        if (!injected) {
            injected = true;
            ((AddedPlayerCallback) j()).accept((AddedExternalPlayerActivity) this);
        }
    }
}
