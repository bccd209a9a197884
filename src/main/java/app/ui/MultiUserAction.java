/*
 * Contract for applying an action to a MultiUserActivity instance.
 */
package app.ui;

import com.velbevel.devplayer.activities.MultiUserActivity;

public interface MultiUserAction {
    void applyToMultiUser(MultiUserActivity multiUserActivity);
}
