/*
 * Handles a dialog button click in one of two ways, chosen by kind: kind 0 sends the user to a
 * store page for an external video player, and any other kind applies a TrackSelectionView's
 * choices to its DefaultTrackSelector. The target object is cast according to kind, so it must be
 * an ExternalPlayerActivity for kind 0 and a TrackSelectionView otherwise. The clicked button
 * index is never read.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.velbevel.devplayer.activities.ExternalPlayerActivity;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;

    /**
     * onClick casts this to the type that kind requires, and a mismatch throws ClassCastException.
     */
    public final Object target;

    public DialogClickHandler(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                // Open the MX Player store page, falling back to the web page when no store app is present.
                ExternalPlayerActivity externalPlayerActivity = (ExternalPlayerActivity) this.target;
                // The market scheme needs a store app to handle it; if none exists, the web URL is
                // tried, and if that also has no handler the click does nothing.
                try {
                    externalPlayerActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
                } catch (ActivityNotFoundException unused) {
                    try {
                        externalPlayerActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                return;
            default:
                TrackSelectionView trackSelectionView = (TrackSelectionView) this.target;
                // The new Parameters is built from copies of every current setting, so only the
                // renderer flag and the override below change.
                DefaultTrackSelector.Parameters parameters = trackSelectionView.trackSelector.getParameters();
                SparseArray<Map<TrackGroupArray, DefaultTrackSelector.SelectionOverride>> currentOverrides = parameters.selectionOverrides;
                SparseArray<Map<TrackGroupArray, DefaultTrackSelector.SelectionOverride>> overrides = new SparseArray<>();
                // Each per-renderer map is copied into a new HashMap, so the edits below do not
                // touch the maps held by the current parameters.
                for (int i = 0; i < currentOverrides.size(); i++) {
                    overrides.put(currentOverrides.keyAt(i), new HashMap(currentOverrides.valueAt(i)));
                }
                SparseBooleanArray rendererFlags = parameters.rendererDisabledFlags.clone();
                String firstText = parameters.preferredAudioLanguage;
                String secondText = parameters.preferredTextLanguage;
                boolean firstFlag = parameters.selectUndeterminedTextLanguage;
                int firstNumber = parameters.disabledTextTrackSelectionFlags;
                boolean secondFlag = parameters.forceLowestBitrate;
                boolean thirdFlag = parameters.forceHighestSupportedBitrate;
                boolean fourthFlag = parameters.allowMixedMimeAdaptiveness;
                boolean fifthFlag = parameters.allowNonSeamlessAdaptiveness;
                int secondNumber = parameters.maxVideoWidth;
                int thirdNumber = parameters.maxVideoHeight;
                int fourthNumber = parameters.maxVideoFrameRate;
                int fifthNumber = parameters.maxVideoBitrate;
                boolean sixthFlag = parameters.exceedVideoConstraintsIfNecessary;
                boolean seventhFlag = parameters.exceedRendererCapabilitiesIfNecessary;
                int sixthNumber = parameters.viewportWidth;
                int seventhNumber = parameters.viewportHeight;
                boolean eighthFlag = parameters.viewportOrientationMayChange;
                int eighthNumber = parameters.tunnelingAudioSessionId;
                // Brings the renderer's disabled flag in line with the view. A disabled renderer
                // is stored as true, and an enabled one has its entry deleted rather than set to
                // false. For example, if the view is disabled and the flag is absent (read as
                // false), true is put.
                if (rendererFlags.get(trackSelectionView.rendererIndex) != trackSelectionView.isDisabled) {
                    if (trackSelectionView.isDisabled) {
                        rendererFlags.put(trackSelectionView.rendererIndex, true);
                    } else {
                        rendererFlags.delete(trackSelectionView.rendererIndex);
                    }
                }
                DefaultTrackSelector.SelectionOverride selectionOverride = trackSelectionView.override;
                // A chosen override is stored for this renderer and track group, and the
                // renderer's map is created if it has none; nothing is written when an equal
                // override is already there.
                if (selectionOverride != null) {
                    int overrideIndex = trackSelectionView.rendererIndex;
                    TrackGroupArray trackGroupArray = trackSelectionView.trackGroups;
                    Map map = (Map) overrides.get(overrideIndex);
                    if (map == null) {
                        map = new HashMap();
                        overrides.put(overrideIndex, map);
                    }
                    if (!map.containsKey(trackGroupArray) || !Intrinsics.areEqual(map.get(trackGroupArray), selectionOverride)) {
                        map.put(trackGroupArray, selectionOverride);
                    }
                } else {
                    // With no override, the renderer's whole map is removed, but only when it
                    // exists and holds entries; an empty map is left in place.
                    int clearIndex = trackSelectionView.rendererIndex;
                    Map map2 = (Map) overrides.get(clearIndex);
                    if (map2 != null && !map2.isEmpty()) {
                        overrides.remove(clearIndex);
                    }
                }
                DefaultTrackSelector defaultTrackSelector = trackSelectionView.trackSelector;
                // The arguments are positional, so their order must match the Parameters
                // constructor; swapping two values of the same type would still compile but would
                // change the wrong setting.
                defaultTrackSelector.setParameters(new DefaultTrackSelector.Parameters(overrides, rendererFlags, firstText, secondText, firstFlag, firstNumber, secondFlag, thirdFlag, fourthFlag, fifthFlag, secondNumber, thirdNumber, fourthNumber, fifthNumber, sixthFlag, seventhFlag, sixthNumber, seventhNumber, eighthFlag, eighthNumber));
                return;
        }
    }
}
