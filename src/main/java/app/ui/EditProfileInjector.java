/*
 * Context-available listener that injects an EditProfileActivity once. It checks and sets the
 * activity's own injected flag, then passes the activity to its generated component cast to
 * SearchTextWatcher.
 */
package app.ui;

import android.content.Context;

import com.velbevel.devplayer.activities.EditProfileActivity;
import androidx.activity.contextaware.OnContextAvailableListener;

public class EditProfileInjector implements OnContextAvailableListener {
    public final HiltBaseActivity activity;

    public EditProfileInjector(HiltBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        HiltBaseActivity hiltBaseActivity = this.activity;
        if (!hiltBaseActivity.injected) {
            hiltBaseActivity.injected = true;
            ((SearchTextWatcher) hiltBaseActivity.generatedComponent()).accept((EditProfileActivity) hiltBaseActivity);
        }
    }
}
