/*
 * Callback that triggers BaseClearActivity.inject once a context is available; it does not use the
 * context argument.
 */
package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class ClearActivityContextListener implements OnContextAvailableListener {
    public final BaseClearActivity owner;

    public ClearActivityContextListener(BaseClearActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onContextAvailable(Context context) {
        owner.inject();
    }
}
