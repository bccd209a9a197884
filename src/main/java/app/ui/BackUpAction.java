/*
 * Contract for applying an action to a BackUpActivity instance.
 */
package app.ui;

import com.velbevel.devplayer.activities.BackUpActivity;

public interface BackUpAction {
    void applyToBackUp(BackUpActivity backUpActivity);
}
