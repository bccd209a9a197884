package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injects the activity as soon as its context is available.
 */
public class ContextReadyListener implements OnContextAvailableListener {

    /**
     * The activity that is injected once its context is available.
     */
    public final BaseActivity3 activity;

    public ContextReadyListener(BaseActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        // Runs when the context becomes available, before onCreate finishes, so injected fields
        // are set before the activity uses them.
        activity.inject();
    }
}
