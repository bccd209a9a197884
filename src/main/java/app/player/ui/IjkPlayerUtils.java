/*
 * Unwraps a generic IMediaPlayer to the IjkMediaPlayer that does the track work, looking either at
 * the player itself or one level inside a MediaPlayerProxy. getSelectedTrackIndex builds on that
 * unwrap.
 */
package app.player.ui;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaPlayerProxy;

public class IjkPlayerUtils {

    public static IjkMediaPlayer getIjkPlayer(IMediaPlayer player) {
        if (player == null) {
            return null;
        }
        
        IjkMediaPlayer ijkPlayer = null;
        if (player instanceof IjkMediaPlayer) {
            ijkPlayer = (IjkMediaPlayer) player;
        } else if (player instanceof MediaPlayerProxy) {
            MediaPlayerProxy proxy = (MediaPlayerProxy) player;
            // Only one proxy level is unwrapped, so a proxy around another proxy yields null.
            if (proxy.getInternalMediaPlayer() instanceof IjkMediaPlayer) {
                ijkPlayer = (IjkMediaPlayer) proxy.getInternalMediaPlayer();
            }
        }
        return ijkPlayer;
    }

    public static int getSelectedTrackIndex(IMediaPlayer player, int trackType) {
        IjkMediaPlayer ijkPlayer = getIjkPlayer(player);
        if (ijkPlayer == null) {
            // -1 means no IjkMediaPlayer was found, and is also returned for a null player.
            return -1;
        }
        return ijkPlayer.getSelectedTrack(trackType);
    }
}
