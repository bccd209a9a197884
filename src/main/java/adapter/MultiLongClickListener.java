/*
 * Handles long presses on two kinds of list rows: an external-player row, which opens the player's
 * popup menu, and an episode row, which opens the player menu. Type 0 picks the player case and
 * any other value the episode case. Both cases return true.
 */
package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.ExternalPlayerModelClass;

import kotlin.jvm.internal.Intrinsics;

public final class MultiLongClickListener implements View.OnLongClickListener {
    public final int type;

    public final Object owner;
    public final Object holder;
    public final Object model;

    /**
     * The constructor stores holder and model as given, but type 0 reads holder as the player
     * model and model as the view holder, so callers of type 0 must pass them in that order.
     */
    public MultiLongClickListener(RecyclerView.Adapter owner, Object holder, Object model, int type) {
        this.type = type;
        this.owner = owner;
        this.holder = holder;
        this.model = model;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (type) {
            case 0: {
                    ExternalPlayerAdapter owner = (ExternalPlayerAdapter) this.owner;
                    ExternalPlayerModelClass model = (ExternalPlayerModelClass) holder;
                    ExternalPlayerAdapter.ExternalPlayerHolder holderItem = (ExternalPlayerAdapter.ExternalPlayerHolder) this.model;

                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    Intrinsics.checkNotNullParameter(model, "$model");
                    Intrinsics.checkNotNullParameter(holderItem, "this$1");

                    Intrinsics.checkNotNullExpressionValue(view, "v");
                    ExternalPlayerAdapter.showPopupMenu(owner, view, model.getPackageName(), holderItem.getBindingAdapterPosition());
                    // Returning true consumes the long press, so the view does not also report a
                    // normal click for it.
                    return true;
                }

            default: {
                final EpisodeAdapter owner = (EpisodeAdapter) this.owner;
                final EpisodeAdapter.EpisodeViewHolder holder = (EpisodeAdapter.EpisodeViewHolder) this.holder;
                final EpisodeSeasonModel model = (EpisodeSeasonModel) this.model;

                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(holder, "$holder");
                Intrinsics.checkNotNullParameter(model, "$model");
                    
                // The view holder is passed on with the episode so the menu can be tied to that
                // row.
                owner.showPlayerMenu(holder, model);
                return true;
                }
        }
    }
}
