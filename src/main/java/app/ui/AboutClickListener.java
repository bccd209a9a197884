/*
 * Handles clicks on AboutActivity views, with the action chosen by the mode fixed at construction.
 * Mode 0 runs the activity's back-press handling, and any other mode asks the activity to open a
 * social page.
 */
package app.ui;

import android.view.View;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;
import com.velbevel.devplayer.activities.AboutActivity;

public final class AboutClickListener implements View.OnClickListener {
    public final int mode;
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any mode other than 0 goes to the default branch, so values such as 1 or -5 both open
        // the page.
        switch (mode) {
            case 0:
                ComponentActivity activity = this.activity;
                int x = AboutActivity.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            default:
                AboutActivity activity2 = this.activity;
                int i = AboutActivity.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                activity2.openSocialPage("youtube");
                break;
        }
    }
}
