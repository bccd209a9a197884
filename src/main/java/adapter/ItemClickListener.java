/*
 * Routes a row-button click by kind.
 */
package adapter;

import android.view.View;

import com.velbevel.devplayer.models.CategoryModel;

/** Row buttons; kind 5 is the rename button of a playlist row. */
public final class ItemClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object model;
    public final int kind;

    public ItemClickListener(Object owner, Object model, int kind) {
        this.owner = owner;
        this.model = model;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Kind 5 casts owner to CategoryAdapter3 and model to CategoryModel, so any other types
        // throw ClassCastException. Other kinds do nothing.
        switch (kind) {
            case 5:
                ((CategoryAdapter3) owner).listener.onRename((CategoryModel) model);
                break;
        }
    }
}
