package app.ui;

import android.content.Context;

/**
 * Runs the owner's injection when a context becomes available. Repeated calls do no harm, because
 * the owner's injected flag absorbs them.
 */
public class AccountInfoInjectionCallback implements context.ContextAvailableListener {
    public final MultiUserActivityBase owner;

    public AccountInfoInjectionCallback(MultiUserActivityBase owner) {
        this.owner = owner;
    }

    @Override
    public void onContextAvailable(Context context) {
        owner.injectMembers();
    }
}
