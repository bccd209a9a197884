/*
 * Handles item clicks in an external player's popup menu. Only the remove item acts: it shows a
 * confirmation dialog whose callback receives the player's package name and list position.
 */
package adapter;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.velbevel.goiptv.R;

import app.utils.DialogsKt;
import kotlin.jvm.internal.Intrinsics;

public final class RemovePlayerMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ExternalPlayerAdapter owner;
    public final int position;
    public final String packageName;
    public final PopupMenu popup;

    public RemovePlayerMenuListener(ExternalPlayerAdapter owner, int position, String packageName, PopupMenu popup) {
        this.owner = owner;
        this.position = position;
        this.packageName = packageName;
        this.popup = popup;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(packageName, "$packageName");
        Intrinsics.checkNotNullParameter(popup, "$popup");

        // The popup is dismissed as soon as the confirmation dialog is shown, before the user
        // answers; the removal itself is left to RemovePlayerCallback.
        if (item.getItemId() == R.id.nav_remove) {
            Context context = owner.context;
            DialogsKt.showConfirmationDialog(context, "",
                    context.getString(R.string.remove_player_confirmation),
                    new RemovePlayerCallback(owner, packageName, position));
            popup.dismiss();
        }
        // Returns false for every item, remove included, which tells PopupMenu the click was not
        // consumed.
        return false;
    }
}
