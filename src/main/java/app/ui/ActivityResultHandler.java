/*
 * Routes activity results by kind; kind 2 is the return to the dashboard, where the cached stream
 * lists are dropped and the dashboard is recreated so it reads them again. Any other kind ignores
 * the result.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.utils.StreamUtilsKt;
import com.velbevel.devplayer.activities.DashboardActivity;

public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
    public final Object target;
    public final int kind;

    public ActivityResultHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Neither the result code nor the data is read; only kind decides what happens.
        switch (kind) {
            case 2:
                // Back from parental control: locks may have changed, so the lists are read again.
                StreamUtilsKt.clearCachedLists();
                ((DashboardActivity) target).recreate();
                break;
        }
    }
}
