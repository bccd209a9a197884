/*
 * Shows a list of the current renderers by kind and, when one is picked, opens ExoPlayer's track
 * selection dialog for that renderer index. Nothing is shown until the selector has mapped tracks
 * and a player exists, so the button does nothing before the tracks are known.
 */
package core;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.TrackSelectionView;

/** The track button of the ExoPlayer screens: pick a renderer, then its track in a TrackSelectionView dialog. */
public final class TrackSelectionHelper {
    private TrackSelectionHelper() {}

    public static void showDialog(Activity activity, DefaultTrackSelector trackSelector, SimpleExoPlayer player) {
        MappedTrackInfo info = trackSelector == null ? null : trackSelector.getCurrentMappedTrackInfo();
        if (info == null || player == null) return;
        // There is one list entry per renderer, so the tapped index is also the renderer index
        // handed to TrackSelectionView.
        String[] names = new String[info.getRendererCount()];
        for (int i = 0; i < names.length; i++) {
            int type = info.getRendererType(i);
            // Any renderer type other than video or audio, such as text or metadata, is labelled
            // Subtitles.
            names[i] = type == C.TRACK_TYPE_VIDEO ? "Video" : type == C.TRACK_TYPE_AUDIO ? "Audio" : "Subtitles";
        }
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> TrackSelectionView.getDialog(activity, names[which], trackSelector, which).first.show())
                .show();
    }
}
