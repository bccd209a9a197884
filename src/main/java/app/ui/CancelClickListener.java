/*
 * Routes a click to one screen action picked by kind, casting target to the class that action
 * needs: going back, checking for an update, saving and importing an EPG URL, starting the speed
 * test, opening the main screen, cancelling auto-play, stepping to the previous live category, or
 * updating the parental password. A kind paired with a target of another class fails with
 * ClassCastException when clicked.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.activity.ComponentActivity;

import app.prefs.AppSettings;
import app.ui2.AutoPlayDialog;
import app.ui2.LiveCategoryDialog;
import app.ui2.UpdateParentalPasswordFragment;

import com.velbevel.devplayer.activities.AppUpdateActivity;
import com.velbevel.devplayer.activities.ImportEPGActivity;
import com.velbevel.devplayer.activities.SettingActivity;
import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.goiptv.R;
import com.velbevel.ndplayer.activities.MainActivity;

import java.util.ArrayList;
import java.util.Objects;


/**
 * Click handler shared by several screens; kind selects the action and the class target is cast to.
 */
public final class CancelClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public CancelClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // There is no default branch, so kinds without a case, such as 3 or 5, make the click do
        // nothing.
        switch (kind) {
            case 1:
            case 4:
            case 10:
                ((ComponentActivity) target).getOnBackPressedDispatcher().onBackPressed();
                break;
            case 2:
                ((AppUpdateActivity) target).checkForUpdate();
                break;
            case 7: {
                // Saves the EPG url typed in the settings screen and imports that guide.
                SettingActivity activity = (SettingActivity) target;
                EditText input = activity.findViewById(R.id.editTextEpgUrl);
                String url = input.getText().toString().trim();
                // Trimming first means input of only spaces counts as empty and gets the required
                // error instead of being saved.
                if (url.isEmpty()) {
                    input.setError(activity.getString(R.string.required));
                } else if (AppSettings.editor != null) {
                    AppSettings.editor.putString("epg_url", url).apply();
                    activity.startActivity(new Intent(activity, ImportEPGActivity.class));
                }
                break;
            }
            case 8: {
                // The test button: the host-list thread started in onCreate runs the test.
                SpeedTestActivity activity = (SpeedTestActivity) target;
                // If the thread was not created, the button does nothing.
                if (activity.getSpeedTestThread() != null) {
                    activity.getSpeedTestThread().startTest(activity);
                }
                break;
            }
            case 11: {
                Context context = (Context) target;
                context.startActivity(new Intent(context, MainActivity.class));
                break;
            }
            case 12: {
                AutoPlayDialog dialog = (AutoPlayDialog) target;
                AutoPlayDialog.AutoPlayListener listener = dialog.listener;
                // The listener hears of the cancel before the dialog closes; each step is skipped
                // when its object is null.
                if (listener != null) {
                    listener.onAutoPlayCancel();
                }
                Dialog window = dialog.getDialog();
                if (window != null) {
                    window.dismiss();
                }
                break;
            }
            case 13:
                stepCategory((LiveCategoryDialog) target, -1);
                break;
            case 14:
                ((UpdateParentalPasswordFragment) target).updatePassword();
                break;
        }
    }

    /** Moves the live dialog to the previous (-1) or next (1) category, wrapping at the ends. */
    static void stepCategory(LiveCategoryDialog dialog, int step) {
        ArrayList<CategoryModel> list = dialog.categoriesList;
        if (list.isEmpty()) {
            return;
        }
        // The index stays 0 when no category is selected or no id matches, so the step then starts
        // from the first entry; if ids repeat, the last match wins.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (dialog.selectedCategory != null && Objects.equals(list.get(i).getCategory_id(), dialog.selectedCategory.getCategory_id())) {
                index = i;
            }
        }
        // Adding the size keeps the sum non-negative, since Java's % keeps the sign of the left
        // side: with 5 categories at index 0 and step -1, (0 - 1 + 5) % 5 = 4, the last one; at
        // index 4 with step 1, (4 + 1 + 5) % 5 = 0.
        dialog.selectedCategory = list.get((index + step + list.size()) % list.size());
        dialog.setupRecyclerView();
        dialog.loadLiveStreams();
    }
}
