package app.ui;

import android.content.Context;

/**
 * Injects the owning activity as soon as a context becomes available.
 */
public class ClearActivityContextListener implements b.b_2 {
    public final BaseClearActivity owner;

    public ClearActivityContextListener(BaseClearActivity owner) {
        this.owner = owner;
    }

    @Override
    public void a(Context context) {
        owner.inject();
    }
}
