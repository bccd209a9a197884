// Stand-in for ExoPlayer 2.9's DefaultTrackSelector (not served): keeps the selection parameters as plain values.
// Unlike 2.9, the Parameters constructor and its override/disabled-renderer fields are public (the app builds them).
package com.google.android.exoplayer2.trackselection;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Only stores the parameters. ExoPlayer reselects tracks when they change, but selectTracks here
 * reads none of them, so disabling a renderer or setting an override changes no playback.
 */
public class DefaultTrackSelector extends MappingTrackSelector {
    public final TrackSelection.Factory trackSelectionFactory;
    private Parameters parameters = Parameters.DEFAULT;

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = Objects.requireNonNull(parameters);
    }

    public void setParameters(ParametersBuilder builder) {
        setParameters(builder.build());
    }

    public Parameters getParameters() {
        return parameters;
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }

    static SparseArray<Map<TrackGroupArray, SelectionOverride>> copy(SparseArray<Map<TrackGroupArray, SelectionOverride>> in) {
        SparseArray<Map<TrackGroupArray, SelectionOverride>> out = new SparseArray<>();
        for (int i = 0; i < in.size(); i++) out.put(in.keyAt(i), new HashMap<>(in.valueAt(i)));
        return out;
    }

    /**
     * Defines no equals or hashCode, unlike ExoPlayer's Parameters, so two instances holding the
     * same values compare unequal.
     */
    public static final class Parameters implements Parcelable {
        public static final Parameters DEFAULT = new Parameters(new SparseArray<>(), new SparseBooleanArray(), null, null,
                false, 0, false, false, false, true, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE,
                Integer.MAX_VALUE, true, true, Integer.MAX_VALUE, Integer.MAX_VALUE, true, 0);

        public final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides;
        public final SparseBooleanArray rendererDisabledFlags;
        public final String preferredAudioLanguage;
        public final String preferredTextLanguage;
        public final boolean selectUndeterminedTextLanguage;
        public final int disabledTextTrackSelectionFlags;
        public final int maxVideoWidth;
        public final int maxVideoHeight;
        public final int maxVideoFrameRate;
        public final int maxVideoBitrate;
        public final boolean exceedVideoConstraintsIfNecessary;
        public final int viewportWidth;
        public final int viewportHeight;
        public final boolean viewportOrientationMayChange;
        public final boolean forceLowestBitrate;
        public final boolean forceHighestSupportedBitrate;
        public final boolean allowMixedMimeAdaptiveness;
        public final boolean allowNonSeamlessAdaptiveness;
        public final boolean exceedRendererCapabilitiesIfNecessary;
        public final int tunnelingAudioSessionId;

        public Parameters(SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides,
                SparseBooleanArray rendererDisabledFlags, String preferredAudioLanguage, String preferredTextLanguage,
                boolean selectUndeterminedTextLanguage, int disabledTextTrackSelectionFlags, boolean forceLowestBitrate,
                boolean forceHighestSupportedBitrate, boolean allowMixedMimeAdaptiveness,
                boolean allowNonSeamlessAdaptiveness, int maxVideoWidth, int maxVideoHeight, int maxVideoFrameRate,
                int maxVideoBitrate, boolean exceedVideoConstraintsIfNecessary,
                boolean exceedRendererCapabilitiesIfNecessary, int viewportWidth, int viewportHeight,
                boolean viewportOrientationMayChange, int tunnelingAudioSessionId) {
            this.selectionOverrides = selectionOverrides;
            this.rendererDisabledFlags = rendererDisabledFlags;
            this.preferredAudioLanguage = preferredAudioLanguage;
            this.preferredTextLanguage = preferredTextLanguage;
            this.selectUndeterminedTextLanguage = selectUndeterminedTextLanguage;
            this.disabledTextTrackSelectionFlags = disabledTextTrackSelectionFlags;
            this.forceLowestBitrate = forceLowestBitrate;
            this.forceHighestSupportedBitrate = forceHighestSupportedBitrate;
            this.allowMixedMimeAdaptiveness = allowMixedMimeAdaptiveness;
            this.allowNonSeamlessAdaptiveness = allowNonSeamlessAdaptiveness;
            this.maxVideoWidth = maxVideoWidth;
            this.maxVideoHeight = maxVideoHeight;
            this.maxVideoFrameRate = maxVideoFrameRate;
            this.maxVideoBitrate = maxVideoBitrate;
            this.exceedVideoConstraintsIfNecessary = exceedVideoConstraintsIfNecessary;
            this.exceedRendererCapabilitiesIfNecessary = exceedRendererCapabilitiesIfNecessary;
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
            this.viewportOrientationMayChange = viewportOrientationMayChange;
            this.tunnelingAudioSessionId = tunnelingAudioSessionId;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }

        public boolean getRendererDisabled(int rendererIndex) {
            return rendererDisabledFlags.get(rendererIndex);
        }

        public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            return overrides == null ? null : overrides.get(groups);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parcel layout here is not ExoPlayer's. Each override map is written as a
            // Serializable HashMap, and the booleans and ints go in as two eight-slot arrays that
            // createFromParcel reads back by index in the same order.
            dest.writeInt(selectionOverrides.size());
            for (int i = 0; i < selectionOverrides.size(); i++) {
                dest.writeInt(selectionOverrides.keyAt(i));
                dest.writeSerializable(new HashMap<>(selectionOverrides.valueAt(i)));
            }
            dest.writeSparseBooleanArray(rendererDisabledFlags);
            dest.writeString(preferredAudioLanguage);
            dest.writeString(preferredTextLanguage);
            dest.writeBooleanArray(new boolean[] {selectUndeterminedTextLanguage, forceLowestBitrate,
                    forceHighestSupportedBitrate, allowMixedMimeAdaptiveness, allowNonSeamlessAdaptiveness,
                    exceedVideoConstraintsIfNecessary, exceedRendererCapabilitiesIfNecessary, viewportOrientationMayChange});
            dest.writeIntArray(new int[] {disabledTextTrackSelectionFlags, maxVideoWidth, maxVideoHeight,
                    maxVideoFrameRate, maxVideoBitrate, viewportWidth, viewportHeight, tunnelingAudioSessionId});
        }

        @SuppressWarnings("unchecked")
        public static final Creator<Parameters> CREATOR = new Creator<Parameters>() {
            @Override
            public Parameters createFromParcel(Parcel in) {
                SparseArray<Map<TrackGroupArray, SelectionOverride>> overrides = new SparseArray<>();
                for (int n = in.readInt(); n > 0; n--) {
                    overrides.put(in.readInt(), (Map<TrackGroupArray, SelectionOverride>) in.readSerializable());
                }
                SparseBooleanArray disabled = in.readSparseBooleanArray();
                String audio = in.readString();
                String text = in.readString();
                boolean[] b = new boolean[8];
                in.readBooleanArray(b);
                int[] i = new int[8];
                in.readIntArray(i);
                return new Parameters(overrides, disabled, audio, text, b[0], i[0], b[1], b[2], b[3], b[4], i[1], i[2],
                        i[3], i[4], b[5], b[6], i[5], i[6], b[7], i[7]);
            }

            @Override
            public Parameters[] newArray(int size) {
                return new Parameters[size];
            }
        };
    }

    /**
     * Unlike ExoPlayer's builder, this one can change only renderer disabling and selection
     * overrides. build copies every other field unchanged from the base Parameters.
     */
    public static final class ParametersBuilder {
        private final Parameters base;
        private final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides;
        private final SparseBooleanArray rendererDisabledFlags;

        ParametersBuilder(Parameters base) {
            this.base = base;
            this.selectionOverrides = copy(base.selectionOverrides);
            this.rendererDisabledFlags = base.rendererDisabledFlags.clone();
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) rendererDisabledFlags.put(rendererIndex, true);
            else rendererDisabledFlags.delete(rendererIndex);
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            if (overrides == null) selectionOverrides.put(rendererIndex, overrides = new HashMap<>());
            overrides.put(groups, override);
            return this;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            selectionOverrides.remove(rendererIndex);
            return this;
        }

        public Parameters build() {
            Parameters p = base;
            return new Parameters(copy(selectionOverrides), rendererDisabledFlags.clone(), p.preferredAudioLanguage,
                    p.preferredTextLanguage, p.selectUndeterminedTextLanguage, p.disabledTextTrackSelectionFlags,
                    p.forceLowestBitrate, p.forceHighestSupportedBitrate, p.allowMixedMimeAdaptiveness,
                    p.allowNonSeamlessAdaptiveness, p.maxVideoWidth, p.maxVideoHeight, p.maxVideoFrameRate,
                    p.maxVideoBitrate, p.exceedVideoConstraintsIfNecessary, p.exceedRendererCapabilitiesIfNecessary,
                    p.viewportWidth, p.viewportHeight, p.viewportOrientationMayChange, p.tunnelingAudioSessionId);
        }
    }

    /**
     * Serializable here, while ExoPlayer's SelectionOverride is Parcelable. Equality compares the
     * group index and the track array.
     */
    public static final class SelectionOverride implements Serializable {
        public final int groupIndex;
        public final int[] tracks;
        public final int length;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks.clone();
            this.length = tracks.length;
        }

        public boolean containsTrack(int track) {
            for (int t : tracks) if (t == track) return true;
            return false;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SelectionOverride && groupIndex == ((SelectionOverride) o).groupIndex
                    && Arrays.equals(tracks, ((SelectionOverride) o).tracks);
        }

        @Override
        public int hashCode() {
            return 31 * groupIndex + Arrays.hashCode(tracks);
        }
    }
}
