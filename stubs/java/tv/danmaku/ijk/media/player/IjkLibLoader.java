// Stand-in for ijkplayer's IjkLibLoader (tv.danmaku.ijk.media:ijkplayer-java, not served).
package tv.danmaku.ijk.media.player;

/**
 * Declares no loadLibrary method, unlike ijkplayer's.
 */
public interface IjkLibLoader {
}
