/*
 * Handles an episode popup menu that mixes dynamically added external players with fixed cast and
 * player items. A click is first matched against the external-player list by position, then
 * against the fixed resource ids. The episode's series URL is passed to whichever player is
 * chosen.
 */
package app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.prefs.AppSettings;
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity;
import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.ExternalPlayerModelClass;
import com.velbevel.goiptv.R;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ExternalPlayerMenuListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Items must be ExternalPlayerModelClass; the list index doubles as the menu item id.
     */
    public final ArrayList externalPlayers;
    public final Context context;
    public final EpisodeSeasonModel model;
    public final PopupMenu popup;
    /**
     * Held in a Ref, so the session read at click time is used, even if it was set after this
     * listener was made.
     */
    public final Ref.ObjectRef castSession;
    public final String url;

    public ExternalPlayerMenuListener(ArrayList externalPlayerList, Context context, EpisodeSeasonModel model, PopupMenu popup, Ref.ObjectRef castSession, String url) {
        this.externalPlayers = externalPlayerList;
        this.context = context;
        this.model = model;
        this.popup = popup;
        this.castSession = castSession;
        this.url = url;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ArrayList $externalPlayerList = externalPlayers;
        Context $context = context;
        EpisodeSeasonModel $model = model;
        PopupMenu $popup = popup;
        Ref.ObjectRef $castSession = castSession;
        String $url = url;

        Intrinsics.checkNotNullParameter($externalPlayerList, "$externalPlayerList");
        Intrinsics.checkNotNullParameter($context, "$context");
        Intrinsics.checkNotNullParameter($popup, "$popup");
        Intrinsics.checkNotNullParameter($castSession, "$castSession");
        // Any failure while matching or launching an external player, such as a wrong element
        // type, is printed and swallowed, so the fixed-item switch below still runs.
        try {
            if (!$externalPlayerList.isEmpty()) {
                int size = $externalPlayerList.size();
                int i = 0;
                // Menu item ids of the external players are their list positions
                while (i < size) {
                    // E.g. with two players, an item id of 1 launches the activity with the second
                    // player's app and package names as extras.
                    if (item.getItemId() == i) {
                        Intent intent = new Intent($context, PlayExternalPlayerActivity.class);
                        intent.putExtra("url", StreamUtilsKt.buildSeriesUrl($model));
                        intent.putExtra("app_name", ((ExternalPlayerModelClass) $externalPlayerList.get(i)).getAppName());
                        intent.putExtra("package_name", ((ExternalPlayerModelClass) $externalPlayerList.get(i)).getPackageName());
                        $context.startActivity(intent);
                        break;
                    }
                    i += 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (item.getItemId()) {
            case R.id.play_with_cast:
                // The cast branch hands over the stored url, while the other branches build the
                // URL from the model.
                CastSession ssn = (CastSession) $castSession.element;
                CastLauncher.castEpisode($context, ssn, $model, $url);
                break;
            case R.id.play_with_mx:
                // Same gate as local play: the official app, and "isActive" not stored as false. A
                // null preferences object counts as active.
                if (StreamUtilsKt.isOfficialApp()) {
                    SharedPreferences preferences = AppSettings.preferences;
                    if (preferences != null ? preferences.getBoolean("isActive", true) : true) {
                        StreamUtilsKt.openExternalPlayer($context, StreamUtilsKt.buildSeriesUrl($model), "mx");
                    }
                }
                // The popup is dismissed even when the gate blocks the launch.
                $popup.dismiss();
                break;
            case R.id.play_with_vlc:
                if (StreamUtilsKt.isOfficialApp()) {
                    SharedPreferences preferences = AppSettings.preferences;
                    if (preferences != null ? preferences.getBoolean("isActive", true) : true) {
                        StreamUtilsKt.openExternalPlayer($context, StreamUtilsKt.buildSeriesUrl($model), "vlc");
                    }
                }
                $popup.dismiss();
                break;
        }

        // Returns false for every item, including handled ones.
        return false;
    }
}
