package app.ui;

import callbacks.SortCallback;
import app.utils.StreamUtilsKt;
import com.velbevel.devplayer.activities.DashboardActivity;

public final class CategoryPickerCallback implements SortCallback {
    public final DashboardActivity activity;

    public CategoryPickerCallback(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clearCache() {
        StreamUtilsKt.clearCachedLists();
        activity.recreate();
    }
}
