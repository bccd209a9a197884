// Stand-in for ijkplayer's MediaPlayerProxy (tv.danmaku.ijk.media:ijkplayer-java, not served): a wrapper
// around another player; only its unwrapping is called.
package tv.danmaku.ijk.media.player;

/**
 * Does not implement IMediaPlayer, unlike ijkplayer's proxy.
 */
public class MediaPlayerProxy {
    protected final IMediaPlayer mBackEndMediaPlayer;

    public MediaPlayerProxy(IMediaPlayer backEndMediaPlayer) {
        mBackEndMediaPlayer = backEndMediaPlayer;
    }

    public IMediaPlayer getInternalMediaPlayer() {
        return mBackEndMediaPlayer;
    }
}
