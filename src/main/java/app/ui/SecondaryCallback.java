package app.ui;

import android.content.Context;

import lifecycle.ContextAvailableListener;

/**
 * Calls owner.inject() each time a context becomes available.
 */
public class SecondaryCallback implements ContextAvailableListener {
    public final SecondaryActivityBase owner;
    public SecondaryCallback(SecondaryActivityBase activity) {
        owner = activity;
    }
    @Override
    public void onContextAvailable(Context context) {
        owner.inject();
    }
}
