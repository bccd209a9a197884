// Stand-in for ExoPlayer 2.9's MappingTrackSelector (not served): maps the source's track groups onto a video,
// an audio and a text renderer by MIME type. Nothing is decoded, so support is "no tracks" or "playable".
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.List;

public abstract class MappingTrackSelector {
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};
    private MappedTrackInfo currentMappedTrackInfo;

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    public final void selectTracks(TrackGroupArray trackGroups) {
        TrackGroupArray[] perRenderer = new TrackGroupArray[RENDERER_TYPES.length];
        for (int r = 0; r < RENDERER_TYPES.length; r++) {
            List<TrackGroup> groups = new ArrayList<>();
            for (int g = 0; g < trackGroups.length; g++) {
                TrackGroup group = trackGroups.get(g);
                String mime = group.length > 0 ? String.valueOf(group.getFormat(0).sampleMimeType) : "";
                // Any MIME type that starts with neither video/ nor audio/ counts as text, and so
                // does an empty group or a null type. ExoPlayer instead maps each group by the
                // support its renderers report.
                int type = mime.startsWith("video/") ? C.TRACK_TYPE_VIDEO : mime.startsWith("audio/") ? C.TRACK_TYPE_AUDIO : C.TRACK_TYPE_TEXT;
                if (type == RENDERER_TYPES[r]) groups.add(group);
            }
            perRenderer[r] = new TrackGroupArray(groups.toArray(new TrackGroup[0]));
        }
        currentMappedTrackInfo = new MappedTrackInfo(RENDERER_TYPES, perRenderer);
    }

    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;

        private final int[] rendererTypes;
        private final TrackGroupArray[] trackGroups;

        MappedTrackInfo(int[] rendererTypes, TrackGroupArray[] trackGroups) {
            this.rendererTypes = rendererTypes;
            this.trackGroups = trackGroups;
        }

        public int getRendererCount() {
            return rendererTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        public int getTypeSupport(int trackType) {
            int support = RENDERER_SUPPORT_NO_TRACKS;
            for (int i = 0; i < rendererTypes.length; i++) {
                if (rendererTypes[i] == trackType && trackGroups[i].length > 0) support = RENDERER_SUPPORT_PLAYABLE_TRACKS;
            }
            return support;
        }
    }
}
