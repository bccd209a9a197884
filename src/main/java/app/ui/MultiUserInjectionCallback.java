/*
 * Context-available listener that forwards to its MultiUserInjectableActivity owner's
 * injectMembers, ignoring the Context it receives, so injection waits until a context exists.
 */
package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class MultiUserInjectionCallback implements OnContextAvailableListener {
    public final MultiUserInjectableActivity owner;

    public MultiUserInjectionCallback(MultiUserInjectableActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onContextAvailable(Context context) {
        owner.injectMembers();
    }
}
