/*
 * Reacts to a LiveData value on one screen picked by kind, with target cast to that screen: a busy
 * flag toggles the progress dialog, a status text updates the import screen, an import result
 * opens the dashboard, a favourite flag sets the heart on movie or series details, and a login
 * result moves on from the login fragment. Kinds without a case are ignored.
 */
package app.ui;

import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.ui2.LoginFragment;
import app.utils.ProgressDialog;
import app.utils.StreamUtilsKt;

import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.DashboardActivity;
import com.velbevel.devplayer.activities.ImportActivity;
import com.velbevel.devplayer.activities.ImportM3uActivity;
import com.velbevel.devplayer.activities.MovieDetailActivity;
import com.velbevel.devplayer.activities.SeriesDetailActivity;
import com.velbevel.goiptv.R;

/**
 * LiveData observer shared by several screens; kind selects the screen and what the value means.
 */
public final class LiveDataObserver implements Observer<Object> {
    public final Object target;
    public final int kind;

    public LiveDataObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0: {
                AccountInfoActivity activity = (AccountInfoActivity) target;
                // Anything but Boolean.TRUE, null included, dismisses the progress dialog.
                if (Boolean.TRUE.equals(value)) {
                    ProgressDialog.showProgress(activity);
                } else {
                    ProgressDialog.dismissProgress();
                }
                break;
            }
            // The value must be a String or null; any other type throws ClassCastException.
            case 3:
                ((ImportActivity) target).updateStatus((String) value);
                break;
            case 4: {
                // The M3U playlist is stored: the dashboard replaces the import screen. A failed
                // import has already shown its error.
                ImportM3uActivity activity = (ImportM3uActivity) target;
                if (Boolean.TRUE.equals(value)) {
                    activity.startActivity(new Intent(activity, DashboardActivity.class));
                    activity.finish();
                }
                break;
            }
            case 5: {
                MovieDetailActivity activity = (MovieDetailActivity) target;
                // A null or non-Boolean value counts as not favourite, so both the activity and
                // the icon get false.
                boolean favourite = Boolean.TRUE.equals(value);
                activity.setFavourite(favourite);
                StreamUtilsKt.setFavoriteIcon((ImageView) activity.findViewById(R.id.iv_heart), favourite);
                break;
            }
            case 7: {
                SeriesDetailActivity activity = (SeriesDetailActivity) target;
                boolean favourite = Boolean.TRUE.equals(value);
                activity.setFavourite(favourite);
                StreamUtilsKt.setFavoriteIcon((ImageView) activity.findViewById(R.id.iv_heart), favourite);
                break;
            }
            case 11: {
                // Login done: false is a first login, which goes on to the import screen; true is a
                // profile added to the list, which returns to it.
                LoginFragment fragment = (LoginFragment) target;
                // The progress dialog closes first, even when the fragment has no activity or the
                // value is null.
                ProgressDialog.dismissProgress();
                FragmentActivity activity = fragment.getActivity();
                if (activity == null || value == null) {
                    break;
                }
                // The cast unboxes the value, so a non-Boolean throws ClassCastException.
                if (!((Boolean) value)) {
                    activity.startActivity(new Intent(activity, ImportActivity.class));
                }
                // Both outcomes finish the host activity.
                activity.finish();
                break;
            }
        }
    }
}
