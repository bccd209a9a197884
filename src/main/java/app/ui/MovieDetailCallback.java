/*
 * Calls inject() on the held detail activity whenever its context becomes available, so injection
 * waits until a context exists.
 */
package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class MovieDetailCallback implements OnContextAvailableListener {
    public final BaseDetailActivityTask owner;
    public MovieDetailCallback(BaseDetailActivityTask activity) {
        owner = activity;
    }
    @Override
    public void onContextAvailable(Context context) {
        owner.inject();
    }
}
