/*
 * Click handler for StreamActivity with two behaviours chosen by mode. Mode 0 shows a category
 * picker once categories are loaded. Any other mode advances the live item type stored in
 * AppSettings, rebuilds the layout and refilters the current adapter. That type is written and
 * then read back, so the branch taken after the write depends on the new value.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;

import adapter.StreamAdapter;
import adapter.StreamListAdapter;
import app.prefs.AppSettings;
import app.utils.DialogsKt;
import kotlin.jvm.internal.Intrinsics;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.models.CategoryModel;

import java.util.ArrayList;
import java.util.Collection;

public final class StreamClickListener implements View.OnClickListener {
    public final int mode;
    public final StreamActivity activity;

    public StreamClickListener(StreamActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        // Works as a flag in mode 0: it stays 1 unless categoryList is non-null and non-empty, and
        // only the value 0 shows the dialog.
        int one = 1;
        switch (mode) {
            case 0:
                StreamActivity streamActivity = activity;
                int sentinelValue = StreamActivity.sentinel;
                Intrinsics.checkNotNullParameter(streamActivity, "this$0");
                Collection collection = streamActivity.categoryList;
                if (collection != null && !collection.isEmpty()) {
                    one = 0;
                }
                if (one == 0) {
                    ArrayList<CategoryModel> categories = streamActivity.categoryList;
                    Intrinsics.checkNotNull(categories);
                    // The current selectedCategory is passed in along with a
                    // StreamCategoryCallback bound to this activity.
                    DialogsKt.showCategoryDialog(streamActivity, categories, streamActivity.selectedCategory, new StreamCategoryCallback(streamActivity));
                }
                break;
            default:
                StreamActivity streamActivity2 = activity;
                int i = StreamActivity.sentinel;
                Intrinsics.checkNotNullParameter(streamActivity2, "this$0");
                SharedPreferences preferences = AppSettings.preferences;
                // Falls back to type 1 both when preferences are absent and when no liveItemType
                // has been stored.
                int liveItemType = preferences != null ? preferences.getInt("liveItemType", 1) : 1;
                // Cycle the live item type 1 -> 2 -> 3 -> 1
                int nextType = 3;
                // Types 1 and 2 set liveItemEnabled true and type 3 sets it false. Any other
                // stored value, such as 0, also sets it false and resets the next type to 1.
                if (liveItemType != 1) {
                    if (liveItemType != 2) {
                        if (liveItemType != 3) {
                            streamActivity2.liveItemEnabled = false;
                        } else {
                            streamActivity2.liveItemEnabled = false;
                        }
                        nextType = 1;
                    } else {
                        streamActivity2.liveItemEnabled = true;
                    }
                } else {
                    streamActivity2.liveItemEnabled = true;
                    nextType = 2;
                }
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putInt("liveItemType", nextType);
                }
                SharedPreferences.Editor editorToApply = AppSettings.editor;
                if (editorToApply != null) {
                    // apply updates the in-memory preferences at once, so the read-back below sees
                    // nextType; for example, a stored 3 becomes 1 and takes the list branch.
                    editorToApply.apply();
                }
                // Both adapter references are cleared before setupLayoutManager, so the filters
                // below act only on an adapter that exists after that call.
                streamActivity2.streamAdapter = null;
                streamActivity2.gridAdapter = null;
                streamActivity2.setupLayoutManager();
                // Only live streams at type 1 filter gridAdapter and return early. Every other
                // case filters streamAdapter, and both paths end with setupLiveTypeIcon and then
                // setupAdapter.
                if (Intrinsics.areEqual(streamActivity2.streamType, "live")) {
                    SharedPreferences livePreferences = AppSettings.preferences;
                    if ((livePreferences != null ? livePreferences.getInt("liveItemType", 1) : 1) == 1) {
                        StreamListAdapter listAdapter = streamActivity2.gridAdapter;
                        if (listAdapter != null) {
                            new StreamListAdapter.StreamFilter(listAdapter).filter("");
                        }
                        streamActivity2.setupLiveTypeIcon();
                        streamActivity2.setupAdapter();
                        return;
                    }
                }
                StreamAdapter streamAdapter = streamActivity2.streamAdapter;
                if (streamAdapter != null) {
                    streamAdapter.getFilter().filter("");
                }
                streamActivity2.setupLiveTypeIcon();
                streamActivity2.setupAdapter();
                break;
        }
    }
}
