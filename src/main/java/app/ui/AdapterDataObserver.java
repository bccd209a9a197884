package app.ui;

import com.velbevel.devplayer.activities.DashboardActivity;

/** Injection entry point for DashboardActivity. */
public interface AdapterDataObserver {
    /**
     * Receives the DashboardActivity whose injectable members are to be set.
     */
    void accept(DashboardActivity activity);
}
