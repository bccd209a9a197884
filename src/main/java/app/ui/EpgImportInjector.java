package app.ui;

import com.velbevel.devplayer.activities.ImportEPGActivity;

/**
 * Generated-style injector interface for {@link com.velbevel.devplayer.activities.ImportEPGActivity}.
 */
public interface EpgImportInjector {
    /**
     * Fills the injected fields of the given activity.
     */
    void inject(ImportEPGActivity instance);
}
