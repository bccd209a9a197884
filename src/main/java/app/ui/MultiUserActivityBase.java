/*
 * Abstract base for MultiUserActivity that hands y an AccountInfoInjectionCallback at
 * construction; injectMembers then applies the MultiUserAction from j() to this activity, at most
 * once.
 */
package app.ui;

import com.velbevel.devplayer.activities.MultiUserActivity;

public abstract class MultiUserActivityBase extends BaseActivity2 {
    public boolean injected = false;

    public MultiUserActivityBase() {
        y(new AccountInfoInjectionCallback(this));
    }

    @Override
    public void injectMembers() {
        if (!injected) {
            injected = true;
            ((MultiUserAction) j()).applyToMultiUser((MultiUserActivity) this);
        }
    }
}
