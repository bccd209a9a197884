/*
 * Dialog button handler whose type picks the action. Type 0 opens a fixed app's store page: it
 * tries the market: scheme first, falls back to the Play Store web URL when nothing handles that,
 * and shows the exception in a toast if both fail. Any other type finishes
 * PlayExternalPlayerActivity. The target is cast inside each branch, so type 0 needs an
 * ExternalPlayerActivity and every other type needs a PlayExternalPlayerActivity.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.utils.CustomToast;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.ExternalPlayerActivity;
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity;

public final class ExternalPlayerClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    /**
     * Any AppCompatActivity is accepted here; the cast in the chosen branch narrows it later.
     */
    public ExternalPlayerClickListener(AppCompatActivity activity, int i) {
        this.type = i;
        this.target = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                Object obj = this.target;
                ExternalPlayerActivity externalPlayerActivity = (ExternalPlayerActivity) obj;
                try {
                    externalPlayerActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=org.videolan.vlc")));
                    return;
                } catch (ActivityNotFoundException unused) {
                    try {
                        externalPlayerActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=org.videolan.vlc")));
                        return;
                    } catch (ActivityNotFoundException e) {
                        // Only the second launch failure reaches the user, as its exception text.
                        Context appContext = AppActivity.getAppContext();
                        String message = e.toString();
                        CustomToast.makeText(appContext, message, 3000, 3).show();
                        return;
                    }
                }
            default:
                PlayExternalPlayerActivity playExternalPlayerActivity = (PlayExternalPlayerActivity) this.target;
                playExternalPlayerActivity.finish();
                return;
        }
    }
}
