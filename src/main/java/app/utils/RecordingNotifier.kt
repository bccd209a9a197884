/*
 * Holds the shared state for a recording, which RecordingObserver and RecordingCountdown read and
 * write: flags, notification managers and builders, both timers and the tick counter. showStatus
 * ends the progress phase by cancelling notifications and the progress timer. It then stores the
 * outcome and posts it as notification 456 on its own channel.
 */
package app.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import androidx.core.app.NotificationCompat
import app.prefs.AppSettings
import app.ui.ToastUtils
import com.velbevel.goiptv.R

/**
 * Handles recording notifications (progress, completion, failure).
 */
object RecordingNotifier {

    /**
     * Set once retries run out or onNext throws; RecordingCountdown's timeout reports failure only
     * when this is set.
     */
    var hasFailed = false
    var isRetrying = false
    var downloadStarted = false
    @JvmField var retryCount = 0
    var finished = false
    var completed = false

    var notificationManager: NotificationManager? = null
    var notification: Notification? = null
    var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Holds the status notification 456, kept apart from the progress notification 12345 in
     * notificationManager.
     */
    var systemNotificationManager: NotificationManager? = null
    var statusBuilder: NotificationCompat.Builder? = null

    var countdownTimer: CountDownTimer? = null
    var progressTimer: CountDownTimer? = null

    /**
     * One-element array used as a mutable counter; it starts at 1 and is post-incremented on each
     * progress tick.
     */
    val elapsedTicks = longArrayOf(1)

    /**
     * True only when preferences exist and recording_status is stored as false; a missing key
     * reads as not stopped.
     */
    val isStopRequested get() = AppSettings.preferences?.getBoolean("recording_status", true) == false

    fun showStatus(context: Context, status: String) {
        notificationManager?.cancelAll()
        progressTimer?.cancel()

        ensureStatusChannel(context)
        statusBuilder = NotificationCompat.Builder(context, STATUS_CHANNEL_ID).apply {
            setSmallIcon(R.mipmap.ic_launcher)
            setContentTitle("Live Recording")
        }

        // Any other status saves nothing and posts a notification with only its title; toasts are
        // skipped while isRetrying is set.
        when (status) {
            "completed" -> {
                saveStatus("completed")
                completed = true
                statusBuilder?.setContentText("Download Completed")
                if (!isRetrying)
                    ToastUtils.showToast("Download Completed", 2000, 1)
            }
            "failed" -> {
                saveStatus("failed")
                statusBuilder?.setContentText("Download Failed")
                if (!isRetrying)
                    ToastUtils.showToast("Downloading Failed", 3000, 3)
            }
            "stopped" -> {
                saveStatus("stopped")
                statusBuilder?.setContentText("Downloading Stopped")
                if (!isRetrying)
                    ToastUtils.showToast("Downloading Stopped", 3000, 3)
            }
        }

        systemNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        systemNotificationManager?.notify(456, statusBuilder?.build())
    }

    /**
     * Example: 3725 gives 01:02:05; hours are not capped and just widen the first field.
     */
    fun formatTime(seconds: Long): String {
        return String.format(
            "%02d:%02d:%02d",
            seconds / 3600,
            (seconds % 3600) / 60,
            seconds % 60
        )
    }

    fun saveStatus(status: String) {
        AppSettings.editor?.putString("recording_current_status", status)
        AppSettings.editor?.apply()
    }

    private const val STATUS_CHANNEL_ID = "recording_status_channel"

    private fun ensureStatusChannel(context: Context) {
        // Channels exist only from API 26; recreating one with the same id adds no duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(STATUS_CHANNEL_ID, "Recording status", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
    }
}
