/*
 * Abstract base for AccountInfoActivity that hands a SecondaryCallback to y on construction and
 * runs member injection at most once.
 */
package app.ui;

import com.velbevel.devplayer.activities.AccountInfoActivity;

public abstract class AccountInfoActivityBase extends BaseActivity2 {

    public boolean injected = false;

    public AccountInfoActivityBase() {
        y(new SecondaryCallback(this));
    }

    @Override
    public void injectMembers() {
        if (!injected) {
            injected = true;
            ((AccountInfoCallback) j()).accept((AccountInfoActivity) this);
        }
    }
}
