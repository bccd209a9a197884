/*
 * Contract for a view that shows video from an IMediaPlayer. Listeners added through
 * addRenderCallback hear of surface creation, size changes and destruction through an
 * ISurfaceHolder, which can attach a player to that surface. The setters pass on the video's size,
 * sample aspect ratio, rotation and aspect mode.
 */
package com.velbevel.devplayer.player.myplayer.widget.media;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IRenderView {

    interface IRenderCallback {
        void onSurfaceDestroyed(ISurfaceHolder holder);

        void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceCreated(ISurfaceHolder holder, int width, int height);
    }

    interface ISurfaceHolder {
        void bindToMediaPlayer(IMediaPlayer mediaPlayer);

        IRenderView getRenderView();
    }

    void addRenderCallback(IRenderCallback callback);

    View getView();

    boolean isValid();

    void removeRenderCallback(IRenderCallback callback);

    void setAspectRatio(int aspectRatio);

    void setVideoRotation(int degrees);

    void setVideoSampleAspectRatio(int num, int den);

    void setVideoSize(int width, int height);
}
