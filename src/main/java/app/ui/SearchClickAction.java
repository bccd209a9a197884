/*
 * Opens the search screen for the dashboard's current section. AppFlags.selectedSection picks a
 * content type, which is sent to StreamFragmentActivity along with the search action and a search
 * flag set to true.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.utils.AppFlags;
import com.velbevel.devplayer.activities.DashboardActivity;
import com.velbevel.devplayer.activities.StreamFragmentActivity;

public final class SearchClickAction implements View.OnClickListener {
    public final DashboardActivity activity;

    public SearchClickAction(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String type;
        // Any section not listed here, such as 4, falls back to a movie search.
        switch (AppFlags.selectedSection) {
            case 2: type = "series"; break;
            case 3: type = "live"; break;
            case 5: type = "playlist"; break;
            default: type = "movie"; break;
        }
        Intent intent = new Intent(activity, StreamFragmentActivity.class);
        intent.setAction("action_search");
        intent.putExtra("type", type);
        intent.putExtra("action_search", true);
        activity.startActivity(intent);
    }
}
