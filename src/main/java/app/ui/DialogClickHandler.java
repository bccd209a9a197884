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

import common.Equality;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * 0 means the external player prompt with an ExternalPlayerActivity target; any other value
     * expects a TrackSelectionView target.
     */
    public final int kind;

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
                try {
                    // The market scheme only resolves when a store app is installed; otherwise
                    // ActivityNotFoundException sends control to the web URL.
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
                DefaultTrackSelector.Parameters parameters = trackSelectionView.i.g();
                SparseArray<Map<TrackGroupArray, DefaultTrackSelector.SelectionOverride>> currentOverrides = parameters.a;
                // Builds a fresh outer array and copies each inner map so that edits never change
                // the Parameters currently in use.
                SparseArray<Map<TrackGroupArray, DefaultTrackSelector.SelectionOverride>> overrides = new SparseArray<>();
                for (int i = 0; i < currentOverrides.size(); i++) {
                    overrides.put(currentOverrides.keyAt(i), new HashMap(currentOverrides.valueAt(i)));
                }
                // Cloned for the same reason: the current parameters must stay unchanged until the
                // new object is applied.
                SparseBooleanArray rendererFlags = parameters.b.clone();
                String firstText = parameters.c;
                String secondText = parameters.d;
                boolean firstFlag = parameters.e;
                int firstNumber = parameters.f;
                boolean secondFlag = parameters.o;
                boolean thirdFlag = parameters.p;
                boolean fourthFlag = parameters.q;
                boolean fifthFlag = parameters.r;
                int secondNumber = parameters.g;
                int thirdNumber = parameters.h;
                int fourthNumber = parameters.i;
                int fifthNumber = parameters.j;
                boolean sixthFlag = parameters.k;
                boolean seventhFlag = parameters.s;
                int sixthNumber = parameters.l;
                int seventhNumber = parameters.m;
                boolean eighthFlag = parameters.n;
                int eighthNumber = parameters.t;
                // The stored flag for renderer j is updated only when it differs from l; a false
                // value is stored by removing the key.
                if (rendererFlags.get(trackSelectionView.j) != trackSelectionView.l) {
                    if (trackSelectionView.l) {
                        rendererFlags.put(trackSelectionView.j, true);
                    } else {
                        rendererFlags.delete(trackSelectionView.j);
                    }
                }
                DefaultTrackSelector.SelectionOverride selectionOverride = trackSelectionView.m;
                if (selectionOverride != null) {
                    int overrideIndex = trackSelectionView.j;
                    TrackGroupArray trackGroupArray = trackSelectionView.k;
                    Map map = (Map) overrides.get(overrideIndex);
                    if (map == null) {
                        map = new HashMap();
                        overrides.put(overrideIndex, map);
                    }
                    // Writes only when the stored override is missing or not equal to the new one.
                    if (!map.containsKey(trackGroupArray) || !Equality.areEqual(map.get(trackGroupArray), selectionOverride)) {
                        map.put(trackGroupArray, selectionOverride);
                    }
                } else {
                    int clearIndex = trackSelectionView.j;
                    Map map2 = (Map) overrides.get(clearIndex);
                    // Passing null clears every override for renderer j, not just the one for
                    // group k; an empty map is left in place.
                    if (map2 != null && !map2.isEmpty()) {
                        overrides.remove(clearIndex);
                    }
                }
                DefaultTrackSelector defaultTrackSelector = trackSelectionView.i;
                // All other fields are passed through unchanged, so the constructor order must
                // match the fields read above.
                defaultTrackSelector.l(new DefaultTrackSelector.Parameters(overrides, rendererFlags, firstText, secondText, firstFlag, firstNumber, secondFlag, thirdFlag, fourthFlag, fifthFlag, secondNumber, thirdNumber, fourthNumber, fifthNumber, sixthFlag, seventhFlag, sixthNumber, seventhNumber, eighthFlag, eighthNumber));
                return;
        }
    }
}
