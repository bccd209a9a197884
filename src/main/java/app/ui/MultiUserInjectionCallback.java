package app.ui;

import android.content.Context;

/**
 * Runs the owner's injection when a context becomes available. It relies on the owner to ignore
 * repeat calls.
 */
public class MultiUserInjectionCallback implements context.ContextAvailableListener {
    public final MultiUserInjectableActivity owner;

    public MultiUserInjectionCallback(MultiUserInjectableActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onContextAvailable(Context context) {
        owner.injectMembers();
    }
}
