package app.utils

import android.os.Build

/**
 * Process-wide flags shared across screens.
 */
object AppFlags {
    var isStreamStopped = false
    var isBufferingDone = false
    var isLegacyDevice = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
    var isAutoPlay = true
    var isCastEnabled = false
    var userAgent: String = ""

    var isPlaybackReady = false
    var isRecordingActive = false
    var isRecordingPaused = false
    var maxRetryCount = 5
}
