/*
 * Listener that calls inject() on its activity each time the context becomes available; inject()
 * itself ignores repeat calls.
 */
package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class InjectionCallback implements OnContextAvailableListener {
    public final InjectableActivity activity;

    public InjectionCallback(InjectableActivity injectableActivity) {
        this.activity = injectableActivity;
    }

    @Override
    public void onContextAvailable(Context context) {
        this.activity.inject();
    }
}
