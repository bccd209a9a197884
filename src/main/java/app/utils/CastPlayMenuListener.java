/*
 * Handles clicks in an episode's popup menu. One item starts the app's series player and the other
 * sends the episode to a cast session. All inputs are captured at construction and read only when
 * an item is clicked.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.prefs.AppSettings;
import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.goiptv.R;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class CastPlayMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final Context context;
    public final EpisodeSeasonModel model;
    /**
     * Raw list passed unchanged to the series player launcher; its element type is not checked
     * here.
     */
    public final ArrayList externalPlayers ;
    public final CastSession castSession;
    public final String url;

    public CastPlayMenuListener(Context context, EpisodeSeasonModel model, ArrayList externalPlayers,CastSession castSession, String url) {
        this.context = context;
        this.model = model;
        this.externalPlayers = externalPlayers;
        this.castSession = castSession;
        this.url = url;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Context $context = context;
        EpisodeSeasonModel $model = model;
        ArrayList $externalPlayerList = externalPlayers;
        CastSession $castSession = castSession;
        String $url = url;

        Intrinsics.checkNotNullParameter($context, "$context");
        Intrinsics.checkNotNullParameter($model, "$model");
        // Items other than play and cast fall through the switch and do nothing.
        switch (item.getItemId()) {
            case R.id.play:
                if (StreamUtilsKt.isOfficialApp()) {
                    SharedPreferences preferences = AppSettings.preferences;
                    // Local playback needs both the official-app check and the "isActive" flag. A
                    // missing preferences object or a missing key counts as active, so only a
                    // stored false blocks it.
                    if (preferences != null ? preferences.getBoolean("isActive", true) : true) {
                        StreamUtilsKt.launchSeriesPlayer($context, $model, $externalPlayerList,  null);
                    }
                }
                break;
            case R.id.play_with_cast:
                CastLauncher.castEpisode($context, $castSession, $model, $url);
                break;
        }

        // Returns false for every item, so the click is reported as not consumed.
        return false;
    }
}
