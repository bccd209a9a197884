package app.utils

import android.os.Build

/**
 * Process-wide flags shared across screens.
 */
object AppFlags {
    @JvmField var isStreamStopped = false
    @JvmField var isBufferingDone = false
    /**
     * True on Android 10 (API 29) and older. It is evaluated once, when this object is first
     * loaded.
     */
    @JvmField var isLegacyDevice = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
    @JvmField var isAutoPlay = true
    @JvmField var isCastEnabled = false
    @JvmField var userAgent: String = ""

    @JvmField var isPlaybackReady = false
    @JvmField var isRecordingActive = false
    @JvmField var isRecordingPaused = false
    @JvmField var maxRetryCount = 5
    @JvmField var themeChanged = false
    @JvmField var animationEnabled = true
}
