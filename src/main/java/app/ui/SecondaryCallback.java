/*
 * Forwards each context-available event to the held account activity's inject(), so that activity
 * sets up only once a context exists.
 */
package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class SecondaryCallback implements OnContextAvailableListener {
    public final AccountInfoActivityBase owner;
    public SecondaryCallback(AccountInfoActivityBase activity) {
        owner = activity;
    }
    @Override
    public void onContextAvailable(Context context) {
        owner.inject();
    }
}
