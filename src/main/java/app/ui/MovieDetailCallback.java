package app.ui;

import android.content.Context;

import lifecycle.ContextAvailableListener;

/**
 * Calls owner.inject() each time a context becomes available.
 */
public class MovieDetailCallback implements ContextAvailableListener {
    public final BaseDetailActivityTask owner;
    public MovieDetailCallback(BaseDetailActivityTask activity) {
        owner = activity;
    }
    @Override
    public void onContextAvailable(Context context) {
        // The owner guards against running more than once.
        owner.inject();
    }
}
