package app.ui;

import com.velbevel.devplayer.activities.EditProfileActivity;

/** Injection entry point for EditProfileActivity. */
public interface SearchTextWatcher {
    /**
     * Receives the EditProfileActivity whose injectable members are to be set.
     */
    void accept(EditProfileActivity activity);
}
