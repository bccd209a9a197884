/*
 * Dismisses the dialog it was built with when run, as a delayed task posted to a Handler.
 */
package app.player.ui;

import android.app.Dialog;

import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD;

public class DialogDismissRunnable implements Runnable
{
    public final Dialog dialog;

    public DialogDismissRunnable(IJKPlayerVOD player, Dialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        this.dialog.dismiss();
    }
}
