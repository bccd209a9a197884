/*
 * Injects this activity's dependencies once, triggered by a context-available listener that the
 * constructor registers.
 */
package app.ui;

import com.velbevel.devplayer.activities.MovieDetailActivity;

public abstract class BaseDetailActivityTask extends BaseActivity2 {
    public boolean shown = false;

    public BaseDetailActivityTask() {
        addContextAvailableListener(new MovieDetailCallback(this));
    }
    @Override
    public void inject() {
        // The flag blocks a second injection if the context callback fires again.
        if (!shown) {
            shown = true;
            ((MovieDetailActivityInjector) getComponent()).injectMovieDetailActivity((MovieDetailActivity) this);
        }
    }

}
