/*
 * Reacts to one recording download stream. Subscribing starts the progress notification and the
 * 20-second start-watch timer, and each emitted boolean chooses between completion, failure and a
 * delayed retry. All state lives in RecordingNotifier, so order matters: onSubscribe resets
 * recording_status and creates the notification manager before RecordingCountdown and showStatus
 * use them. Retries are posted to the main looper after 10 seconds and stop once retryCount
 * reaches 5.
 */
package app.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import app.prefs.AppSettings
import app.ui.ToastUtils
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.goiptv.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

/**
 * stream and urlSource are shared mutable holders, so onNext sees whatever stream element is
 * present when the result arrives.
 */
class RecordingObserver(
    val context: Context,
    val duration: Long,
    val stream: Ref.ObjectRef<FileOutputStream>,
    val urlSource: Ref.ObjectRef<String>,
    val fileName: String
) : Observer<Boolean> {

    override fun onSubscribe(d: Disposable) {
        // Storing true here means a later false in recording_status marks a stop request, which
        // onNext reports as completed.
        AppSettings.editor?.putBoolean("recording_status", true)
        AppSettings.editor?.apply()
        // Cancel any previous notifications
        RecordingNotifier.notificationManager?.cancelAll()
        RecordingNotifier.systemNotificationManager?.cancelAll()

        if (!RecordingNotifier.isRetrying)
            ToastUtils.showToast("Recording Started", 2000, 1)

        // Initialize notification
        RecordingNotifier.notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        RecordingNotifier.notificationBuilder = NotificationCompat.Builder(context)

        // On API 26+ a framework notification is built on the same channel id that
        // ProgressCountdown uses. Older versions fill the compat builder, which ProgressCountdown
        // later updates in place. Both start as an indeterminate bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "ksjadf87"
            val chan = NotificationChannel(
                channelId, "Recording...", NotificationManager.IMPORTANCE_LOW
            )
            RecordingNotifier.notification = Notification.Builder(context)
                .setContentTitle("Recording")
                .setContentText("Recording...")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setChannelId(channelId)
                .setProgress(100, 0, true)
                .build()
            RecordingNotifier.notificationManager?.createNotificationChannel(chan)
            RecordingNotifier.notificationManager?.notify(
                12345,
                RecordingNotifier.notification
            )
        } else {
            RecordingNotifier.notificationBuilder?.setContentTitle("Recording")
            RecordingNotifier.notificationBuilder?.setProgress(100, 0, true)
            RecordingNotifier.notificationBuilder?.setContentText("Recording...")
            RecordingNotifier.notificationBuilder?.setSmallIcon(R.drawable.ic_record)
            RecordingNotifier.notificationManager?.notify(
                12345,
                RecordingNotifier.notificationBuilder!!.build()
            )
        }

        // Start countdown
        RecordingNotifier.countdownTimer?.cancel()
        // Cancelling the previous timer first keeps a retry from leaving two start-watch timers
        // polling the same flags.
        RecordingNotifier.countdownTimer =
            RecordingCountdown(duration, context).start()
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        RecordingNotifier.countdownTimer?.cancel()
        RecordingNotifier.notificationManager?.cancel(12345)
        // Clearing isRetrying before showStatus makes the failure toast appear even during a
        // retry.
        RecordingNotifier.isRetrying = false
        RecordingNotifier.showStatus(context, "failed")
    }

    override fun onNext(downloaded: Boolean) {
        // A first run that never got its stream (an HTTP or connection error) is reported failed.
        if (!downloaded && !RecordingNotifier.isRetrying) {
            RecordingNotifier.showStatus(context, "failed")
            return
        }
        try {
            // With a stream, a stop request counts as completed. Otherwise only a retrying run
            // goes on, and a first run with data does nothing here.
            if (stream.element != null) {
                if (AppSettings.preferences?.getBoolean("recording_status", true) == false) {
                    RecordingNotifier.showStatus(context, "completed")
                } else {
                    if (RecordingNotifier.isRetrying) {
                        // Five is the cap: with retryCount 4 another attempt is posted after 10 s,
                        // and with 5 the run is marked failed and hasFailed is set.
                        if (RecordingNotifier.retryCount >= 5) {
                            CustomToast.makeCustomToast(
                                AppActivity.getAppContext(), "failed",
                                3000, 3
                            ).show()
                            // isRetrying is cleared before showStatus, so its failure toast also
                            // shows alongside the custom one.
                            RecordingNotifier.isRetrying = false
                            RecordingNotifier.hasFailed = true
                            RecordingNotifier.showStatus(context, "failed")
                        } else {
                            RecordingNotifier.isRetrying = true
                            Handler(Looper.getMainLooper()).postDelayed(
                                RetryDownloadRunnable(
                                    context, urlSource, duration, fileName
                                ), 10000
                            ) // Retry after 10 seconds
                        }
                    }
                }
            } else {
                // Without a stream the same retry rule applies, but no stop request is checked and
                // no custom toast is shown.
                if (RecordingNotifier.isRetrying) {
                    if (RecordingNotifier.retryCount >= 5) {
                        RecordingNotifier.isRetrying = false
                        RecordingNotifier.hasFailed = true
                        RecordingNotifier.showStatus(context, "failed")
                    } else {
                        RecordingNotifier.isRetrying = true
                        Handler(Looper.getMainLooper()).postDelayed(
                            RetryDownloadAction(context, urlSource, duration, fileName),
                            10000
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while handling the result is reported as a failure.
            e.printStackTrace()
            RecordingNotifier.hasFailed = true
            RecordingNotifier.showStatus(context, "failed")
        }
    }

    override fun onComplete() {
        // Not used
    }
}
