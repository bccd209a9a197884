/*
 * When a dialog is dismissed, puts the player's playerVod into fullscreen.
 */
package app.player.ui;

import android.content.DialogInterface;

import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD;

public final class VodDismissListener implements DialogInterface.OnDismissListener
{
    public final IJKPlayerVOD player;

    public VodDismissListener(IJKPlayerVOD player)
    {
        this.player = player;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface)
    {
        // The player's playerVod field is used, not the held player; while it is null, dismissal
        // does nothing.
        IJKPlayerVOD playerVod = this.player.playerVod;
        if (playerVod != null)
        {
            playerVod.enterFullscreen();
        }
    }
}
