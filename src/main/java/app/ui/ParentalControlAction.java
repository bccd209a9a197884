/*
 * Contract for applying an action to a ParentalControlActivity instance.
 */
package app.ui;

import com.velbevel.devplayer.activities.ParentalControlActivity;

public interface ParentalControlAction {
    void applyToParentalControl(ParentalControlActivity parentalControlActivity);
}
