/*
 * Callback that triggers BaseShowPlayerListActivity.inject once a context is available; the
 * owner's injected flag keeps repeat callbacks from injecting twice.
 */
package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class ShowPlayerListContextListener implements OnContextAvailableListener {
    public final BaseShowPlayerListActivity owner;

    public ShowPlayerListContextListener(BaseShowPlayerListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onContextAvailable(Context context) {
        owner.inject();
    }
}
