package app.ui;

import com.velbevel.devplayer.activities.M3uLoginActivity;

/** Injection entry point for M3uLoginActivity. */
public interface M3uLoginAction {
    /**
     * Receives the M3uLoginActivity whose injectable members are to be set.
     */
    void applyToM3uLogin(M3uLoginActivity activity);
}
