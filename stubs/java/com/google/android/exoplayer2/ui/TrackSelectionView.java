// Stand-in for ExoPlayer 2.9's TrackSelectionView (not served): a radio list (none, auto, each track) for one renderer;
// its dialog applies the choice to the track selector's parameters. Its state fields are public (the app reads them).
package com.google.android.exoplayer2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Pair;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;

public class TrackSelectionView extends LinearLayout {
    public DefaultTrackSelector trackSelector;
    public int rendererIndex;
    public TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    public boolean isDisabled;
    public SelectionOverride override;

    public TrackSelectionView(Context context) {
        super(context);
    }

    public static Pair<AlertDialog, TrackSelectionView> getDialog(Activity activity, CharSequence title,
            DefaultTrackSelector trackSelector, int rendererIndex) {
        TrackSelectionView view = new TrackSelectionView(activity);
        view.init(trackSelector, rendererIndex);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(view)
                .setPositiveButton(android.R.string.ok, (d, which) -> view.applySelection())
                .setNegativeButton(android.R.string.cancel, null).create();
        return Pair.create(dialog, view);
    }

    public void init(DefaultTrackSelector trackSelector, int rendererIndex) {
        this.trackSelector = trackSelector;
        this.rendererIndex = rendererIndex;
        MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        trackGroups = info == null ? TrackGroupArray.EMPTY : info.getTrackGroups(rendererIndex);
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        isDisabled = parameters.getRendererDisabled(rendererIndex);
        override = parameters.getSelectionOverride(rendererIndex, trackGroups);
        RadioGroup group = new RadioGroup(getContext());
        addView(group);
        // The None and Auto labels are fixed English strings, while ExoPlayer takes them from its
        // string resources.
        add(group, "None", isDisabled, true, null);
        add(group, "Auto", !isDisabled && override == null, false, null);
        for (int g = 0; g < trackGroups.length; g++) {
            for (int t = 0; t < trackGroups.get(g).length; t++) {
                SelectionOverride choice = new SelectionOverride(g, t);
                // Each row is a one-track override labelled with the format id. ExoPlayer names
                // tracks from their format details and can combine several tracks of a group into
                // one adaptive override.
                add(group, String.valueOf(trackGroups.get(g).getFormat(t).id), !isDisabled && choice.equals(override), false, choice);
            }
        }
    }

    private void add(RadioGroup group, String label, boolean checked, boolean disable, SelectionOverride choice) {
        RadioButton button = new RadioButton(getContext());
        button.setText(label);
        group.addView(button);
        button.setChecked(checked);
        button.setOnClickListener(v -> {
            isDisabled = disable;
            override = choice;
        });
    }

    public void applySelection() {
        DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
        builder.setRendererDisabled(rendererIndex, isDisabled);
        if (override != null) builder.setSelectionOverride(rendererIndex, trackGroups, override);
        else builder.clearSelectionOverrides(rendererIndex);
        trackSelector.setParameters(builder);
    }
}
