/*
 * Handles a long press on a stream list row by showing the popup menu for that stream. The menu
 * type comes from the adapter's current category. The menu's actions are routed to a
 * StreamPopupCallback that holds the row, the adapter and the stream.
 */
package adapter;

import android.view.View;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.StreamDataModel;

import kotlin.jvm.internal.Intrinsics;

public final class StreamLongClickListener implements View.OnLongClickListener {
    public final StreamListAdapter.StreamViewHolder owner;
    public final StreamDataModel model;

    public StreamLongClickListener(StreamListAdapter.StreamViewHolder owner, StreamDataModel model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public boolean onLongClick(View view) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(model, "$model");
        Intrinsics.checkNotNullExpressionValue(view, "view");

        CategoryModel cm = owner.adapter.category;
        // With no category set, catId is null and the menu type falls through to "live".
        String catId = cm != null ? cm.getCategory_id() : null;
        // "-3" and "-4" are the favourite and recently watched categories
        String menuType;
        if (Intrinsics.areEqual(catId, "-3")) menuType = "favourite";
        else if (Intrinsics.areEqual(catId, "-4")) menuType = "recent_watch_movie";
        else menuType = "live";

        StreamListAdapter adp = owner.adapter;
        // The popup uses the adapter's context and the captured model; returning true consumes the
        // press.
        adp.popUpHelper.show(adp.context, view, model, menuType, new StreamPopupCallback(owner, adp, model));
        return true;
    }
}
