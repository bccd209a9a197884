/*
 * Serves MultiUserActivity as both a lifecycle Observer of its user list and an activity-result
 * callback. Each list emission replaces userList. A non-empty list is shown through a freshly
 * built MultiUserAdapter, and an empty one hides the list. A RESULT_OK from a launched screen
 * calls refreshUsers.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MultiUserAdapter;

import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.goiptv.R;

import java.util.ArrayList;

public final class MultiUserResultHandler implements Observer, ActivityResultCallback {
    public final MultiUserActivity activity;

    public MultiUserResultHandler(MultiUserActivity multiUserActivity) {
        this.activity = multiUserActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        MultiUserActivity multiUserActivity = this.activity;
        ArrayList arrayList = (ArrayList) obj;
        multiUserActivity.userList = arrayList;
        // An empty list only switches visibility off; no new adapter is built, so the one already
        // on the RecyclerView stays attached.
        if (!arrayList.isEmpty()) {
            multiUserActivity.setListVisible(true);
            // The activity is passed twice, as the first two adapter arguments.
            multiUserActivity.adapter = new MultiUserAdapter(multiUserActivity, multiUserActivity, multiUserActivity.userList);
            RecyclerView recyclerView = (RecyclerView) multiUserActivity.findCachedView(R.id.recyclerView);
            if (recyclerView != null) {
                recyclerView.setAdapter(multiUserActivity.adapter);
            }
        } else {
            multiUserActivity.setListVisible(false);
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        MultiUserActivity multiUserActivity = this.activity;
        ActivityResult activityResult = (ActivityResult) obj;
        // Only RESULT_OK (-1) triggers a refresh; a cancelled result leaves the list unchanged.
        if (activityResult.getResultCode() == -1) {
            multiUserActivity.refreshUsers();
        }
    }
}
