/*
 * Turns edit and delete popup-menu clicks into callback actions: edit sends 0 and delete sends 1.
 */
package app.utils;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.callbacks.EditDeleteCallback;
import com.velbevel.goiptv.R;

public final class EditDeleteMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final EditDeleteCallback callBack;

    public EditDeleteMenuListener(EditDeleteCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        EditDeleteCallback $callBack = callBack;
        switch (item.getItemId()) {
            case R.id.delete:
                // A null callback makes both items no-ops.
                if ($callBack != null) {
                    $callBack.onAction(1);
                    break;
                }
                break;
            case R.id.edit:
                if ($callBack != null) {
                    $callBack.onAction(0);
                    break;
                }
                break;
        }
        // Always false, so the menu click is reported as not consumed.
        return false;
    }
}
