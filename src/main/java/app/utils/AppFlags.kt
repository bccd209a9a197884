/*
 * Holds mutable process-wide flags that other code reads and sets directly; @JvmField exposes each
 * one as a plain static field to Java callers.
 */
package app.utils

import android.os.Build

/**
 * Process-wide flags shared across screens.
 */
object AppFlags {
    @JvmField var isStreamStopped = false
    @JvmField var isBufferingDone = false
    /**
     * True on Android 10 (API 29) and earlier, and computed once when the object is first loaded.
     */
    @JvmField var isLegacyDevice = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
    @JvmField var isAutoPlay = true
    @JvmField var movieRecentsChanged = false
    @JvmField var userAgent: String = ""

    @JvmField var isPlaybackReady = false
    @JvmField var seriesRecentsChanged = false
    @JvmField var isRecordingPaused = false
    @JvmField var selectedSection = 5
    @JvmField var themeChanged = false
    @JvmField var animationEnabled = true
}
