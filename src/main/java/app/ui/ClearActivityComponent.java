package app.ui;

import com.velbevel.devplayer.activities.ClearActivity;

/** Injection entry point for ClearActivity. */
public interface ClearActivityComponent {
    /**
     * Receives the ClearActivity whose injectable members are to be set.
     */
    void injectClearActivity(ClearActivity activity);
}
