/*
 * Click listener for two controls on a StreamFragment, chosen by the type passed in. Type 0 opens
 * the sort dialog for the fragment's stream type with a DialogDismissAction bound to the fragment.
 * Any other type cycles the stored live item layout through 1, 2 and 3 in AppSettings and updates
 * the fragment's isLiveLayout flag. It then drops both adapters, rebuilds the grid, refilters
 * whichever adapter matches the new layout, and refreshes the type icon and stream list.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import adapter.StreamAdapter;
import adapter.StreamListAdapter;
import app.prefs.AppSettings;
import app.utils.DialogsKt;

public final class LiveTypeClickListener implements View.OnClickListener {
    /**
     * 0 selects the sort dialog; every other value selects the layout cycle.
     */
    public final int type;
    public final StreamFragment owner;

    public LiveTypeClickListener(StreamFragment streamFragment, int type) {
        this.type = type;
        this.owner = streamFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                StreamFragment streamFragment = this.owner;
                StreamFragment.Companion companion = StreamFragment.Companion;
                Intrinsics.checkNotNullParameter(streamFragment, "this$0");
                // A detached fragment has no context, and the sort dialog is skipped.
                Context context = streamFragment.getContext();
                if (context != null) {
                    DialogsKt.showSortDialog(context, streamFragment.type, new DialogDismissAction(streamFragment));
                    return;
                }
                return;
            default:
                StreamFragment streamFragment2 = this.owner;
                StreamFragment.Companion companion2 = StreamFragment.Companion;
                Intrinsics.checkNotNullParameter(streamFragment2, "this$0");
                SharedPreferences sharedPreferences = AppSettings.preferences;
                // Missing preferences count as layout 1.
                int itemType = sharedPreferences != null ? sharedPreferences.getInt("liveItemType", 1) : 1;
                // Cycle the live item type 1 -> 2 -> 3 -> 1
                if (itemType == 1) {
                    streamFragment2.isLiveLayout = true;
                    itemType = 2;
                } else if (itemType == 2) {
                    streamFragment2.isLiveLayout = true;
                    itemType = 3;
                } else if (itemType != 3) {
                    // Any value other than 1, 2 or 3 resets to 1 as 3 does; e.g. a stored 2
                    // becomes 3 with isLiveLayout true, while a stored 3 or 7 becomes 1 with
                    // isLiveLayout false.
                    streamFragment2.isLiveLayout = false;
                    itemType = 1;
                } else {
                    streamFragment2.isLiveLayout = false;
                    itemType = 1;
                }
                // The new value is written only if the shared editor exists; apply saves it
                // asynchronously.
                SharedPreferences.Editor editor2 = AppSettings.editor;
                if (editor2 != null) {
                    editor2.putInt("liveItemType", itemType);
                }
                SharedPreferences.Editor editor3 = AppSettings.editor;
                if (editor3 != null) {
                    editor3.apply();
                }
                // Both adapters are nulled before setupGridLayout runs, so no old adapter instance
                // survives the layout change.
                streamFragment2.streamAdapter = null;
                streamFragment2.liveAdapter = null;
                streamFragment2.setupGridLayout();
                // The layout is read back from preferences, not the local itemType; only live
                // streams at layout 1 take the list-adapter path.
                if (Intrinsics.areEqual(streamFragment2.type, "live")) {
                    SharedPreferences sharedPreferences2 = AppSettings.preferences;
                    if ((sharedPreferences2 != null ? sharedPreferences2.getInt("liveItemType", 1) : 1) == 1) {
                        StreamListAdapter streamListAdapter = streamFragment2.liveAdapter;
                        if (streamListAdapter != null) {
                            new StreamListAdapter.StreamFilter(streamListAdapter).filter("");
                        }
                        streamFragment2.setupTypeIcon();
                        streamFragment2.setupStreamList();
                        return;
                    }
                }
                // Reached for non-live types and for live streams at layouts 2 and 3.
                StreamAdapter streamAdapter = streamFragment2.streamAdapter;
                if (streamAdapter != null) {
                    streamAdapter.getFilter().filter("");
                }
                // Both paths end by refreshing the type icon and the stream list.
                streamFragment2.setupTypeIcon();
                streamFragment2.setupStreamList();
                return;
        }
    }
}
