/*
 * Runs a one-time injection for the clear activity. The constructor registers a
 * ClearActivityContextListener whose callback calls inject, and the injected flag turns repeat
 * calls into no-ops.
 */
package app.ui;

import com.velbevel.devplayer.activities.ClearActivity;

public abstract class BaseClearActivity extends BaseActivityComponent {
    public boolean injected = false;

    public BaseClearActivity() {
        y(new ClearActivityContextListener(this));
    }

    @Override
    public void inject() {
        if (!injected) {
            injected = true;
            ClearActivityComponent clearActivityComponent = ((ClearActivityComponent) j());
            clearActivityComponent.injectClearActivity((ClearActivity) this);
        }
    }
}
