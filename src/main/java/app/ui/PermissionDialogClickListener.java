/*
 * Dialog button handler with three actions chosen by type. Type 0 finishes ExternalPlayerActivity.
 * Type 1 opens this app's system details page and asks the user to grant a permission. Any other
 * value opens the store page for the package PlayExternalPlayerActivity reports, falling back from
 * the market: scheme to the Play Store web URL and showing the exception in a toast if neither
 * works. The target is cast inside each branch, so it must match the type.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.utils.CustomToast;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.ExternalPlayerActivity;
import com.velbevel.devplayer.activities.MovieDetailActivity;
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity;
import com.velbevel.goiptv.R;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public PermissionDialogClickListener(AppCompatActivity activity, int i) {
        this.type = i;
        this.target = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                Object obj = this.target;
                ExternalPlayerActivity externalPlayerActivity = (ExternalPlayerActivity) obj;
                externalPlayerActivity.finish();
                return;
            case 1:
                Object obj2 = this.target;
                MovieDetailActivity movieDetailActivity = (MovieDetailActivity) obj2;
                // Any exception from building the intent, launching settings or showing the toast
                // is swallowed. The dialog is dismissed in every case.
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // A package: URI built from this app's own package name points the settings
                    // screen at this app.
                    intent.setData(Uri.fromParts("package", movieDetailActivity.getPackageName(), null));
                    // Request code 101 identifies this launch in the activity's result handling.
                    movieDetailActivity.startActivityForResult(intent, 101);
                    Toast.makeText(movieDetailActivity, movieDetailActivity.getString(R.string.grant_the_permission), 1).show();
                } catch (Exception unused) {
                }
                dialogInterface.dismiss();
                return;
            default:
                PlayExternalPlayerActivity playExternalPlayerActivity = (PlayExternalPlayerActivity) this.target;
                try {
                    playExternalPlayerActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + playExternalPlayerActivity.getPlayerPackageName())));
                    return;
                } catch (ActivityNotFoundException unused2) {
                    // Retries with the web store URL for the same package when no app handles
                    // market: links.
                    try {
                        playExternalPlayerActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + playExternalPlayerActivity.getPlayerPackageName())));
                        return;
                    } catch (ActivityNotFoundException e) {
                        Context appContext = AppActivity.getAppContext();
                        String message = e.toString();
                        CustomToast.makeText(appContext, message, 3000, 3).show();
                        return;
                    }
                }
        }
    }
}
