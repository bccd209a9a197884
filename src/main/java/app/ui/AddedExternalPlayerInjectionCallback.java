package app.ui;

import android.content.Context;

/**
 * Runs the owner's injection when a context becomes available. The owner's injected flag makes
 * repeat calls harmless.
 */
public class AddedExternalPlayerInjectionCallback implements context.ContextAvailableListener {
    public final AddedExternalPlayerActivityBase owner;

    public AddedExternalPlayerInjectionCallback(AddedExternalPlayerActivityBase owner) {
        this.owner = owner;
    }

    @Override
    public void onContextAvailable(Context context) {
        owner.injectMembers();
    }
}
