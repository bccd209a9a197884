/*
 * Contract for injecting dependencies into a SeriesDetailActivity instance.
 */
package app.ui;

import com.velbevel.devplayer.activities.SeriesDetailActivity;

public interface SeriesDetailInjector {
    void inject(SeriesDetailActivity activity);
}
