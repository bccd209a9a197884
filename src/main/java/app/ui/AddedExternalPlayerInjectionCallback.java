/*
 * Context-available listener created by AddedExternalPlayerActivityBase; when the context becomes
 * available it calls the owner's injectMembers, which ignores every call after the first.
 */
package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class AddedExternalPlayerInjectionCallback implements OnContextAvailableListener {
    public final AddedExternalPlayerActivityBase owner;

    public AddedExternalPlayerInjectionCallback(AddedExternalPlayerActivityBase owner) {
        this.owner = owner;
    }

    @Override
    public void onContextAvailable(Context context) {
        owner.injectMembers();
    }
}
