/*
 * Contract for applying an action to a ShowExternalPlayerListActivity instance.
 */
package app.ui;

import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity;

public interface ExternalPlayerListAction {
    void applyToPlayerList(ShowExternalPlayerListActivity showExternalPlayerListActivity);
}
