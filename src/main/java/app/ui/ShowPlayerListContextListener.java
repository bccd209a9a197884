package app.ui;

import android.content.Context;

/**
 * Injects the owning activity as soon as a context is available to the listener.
 */
public class ShowPlayerListContextListener implements b.b_2 {
    public final BaseShowPlayerListActivity owner;

    public ShowPlayerListContextListener(BaseShowPlayerListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void a(Context context) {
        owner.inject();
    }
}
