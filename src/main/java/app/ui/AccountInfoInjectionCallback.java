/*
 * Context-available listener that forwards to its MultiUserActivityBase owner's injectMembers,
 * whose injected flag stops repeated calls from injecting twice.
 */
package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class AccountInfoInjectionCallback implements OnContextAvailableListener {
    public final MultiUserActivityBase owner;

    public AccountInfoInjectionCallback(MultiUserActivityBase owner) {
        this.owner = owner;
    }

    @Override
    public void onContextAvailable(Context context) {
        owner.injectMembers();
    }
}
