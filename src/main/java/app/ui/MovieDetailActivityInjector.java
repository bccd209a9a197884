package app.ui;

import com.velbevel.devplayer.activities.MovieDetailActivity;

/** Injection entry point for MovieDetailActivity. */
public interface MovieDetailActivityInjector {
    /**
     * Receives the MovieDetailActivity whose injectable members are to be set.
     */
    void injectMovieDetailActivity(MovieDetailActivity activity);
}
