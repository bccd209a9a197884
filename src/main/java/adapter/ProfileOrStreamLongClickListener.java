/*
 * Handles long presses either on a profile row, which opens an edit/delete popup menu, or on a
 * stream row, which opens the stream's context menu. Type 0 selects the profile case and any other
 * value the stream case. For streams, the menu type is derived from the holder's category id and
 * type. Every path returns true.
 */
package adapter;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.velbevel.devplayer.models.MultiUserDBModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.goiptv.R;

import app.utils.EditDeleteMenuListener;
import app.viewholder.ItemActionListener;
import app.viewholder.StreamViewHolder;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileOrStreamLongClickListener implements View.OnLongClickListener {
    
    public final int type;
    public final Object owner;
    public final Object model;

    public ProfileOrStreamLongClickListener(Object owner, Object model, int type) {
        this.type = type;
        this.owner = owner;
        this.model = model;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (type) {
            case 0: {
                final MultiUserAdapter owner = (MultiUserAdapter) this.owner;
                final MultiUserDBModel model = (MultiUserDBModel) this.model;

                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(model, "$model");
                Intrinsics.checkNotNullExpressionValue(view, "it");

                Activity context = owner.context;
                // The callback is built from the adapter and the pressed profile;
                // EditDeleteMenuListener passes menu item clicks on to it.
                ProfileMenuCallback callback = new ProfileMenuCallback(owner, model);
                Intrinsics.checkNotNullParameter(context, "context");
                PopupMenu popup = new PopupMenu(context, view);
                popup.inflate(R.menu.menu_profile_edit);
                popup.setOnMenuItemClickListener(new EditDeleteMenuListener(callback));
                popup.show();
                return true;
            }
            default: {
                StreamDataModel stream = (StreamDataModel) this.owner;
                StreamViewHolder viewHolder = (StreamViewHolder) this.model;
                final int defaultIndex = StreamViewHolder.DEFAULT_INDEX;
            
                Intrinsics.checkNotNullParameter(viewHolder, "this$0");
            
                // A null captured stream skips the menu, though the press is still consumed; the
                // menu itself uses the holder's current streamModel, not the captured one.
                if (stream != null) {  
                    Intrinsics.checkNotNullExpressionValue(view, "view");
                    StreamDataModel model = viewHolder.streamModel;
                    if (model != null) {
                        String catId = viewHolder.categoryId;
                        // Category "-3" gives "favourite"; "-4" gives "recent_watch_series" for a
                        // series holder and "recent_watch_movie" otherwise; any other id uses the
                        // holder's type, for example "live".
                        String finalType = Intrinsics.areEqual(catId, "-3") ? "favourite" :
                        Intrinsics.areEqual(catId, "-4") ? (Intrinsics.areEqual(viewHolder.type, "series") ? "recent_watch_series" : "recent_watch_movie") :
                        viewHolder.type;

                        viewHolder.popUpHelper.show(viewHolder.context, view, model, finalType, new ItemActionListener(viewHolder));
                    }
                }
                return true;
            }
        }
    }
}
