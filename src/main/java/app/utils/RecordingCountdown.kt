/*
 * Drives the in-progress recording notification in two stages. The outer timer polls once a second
 * for 20 seconds, whatever the duration, until RecordingNotifier.downloadStarted is set. It then
 * cancels itself and starts ProgressCountdown for the full duration. Each progress tick rewrites
 * notification 12345 with elapsed and total time until the duration ends or
 * RecordingNotifier.completed is set.
 */
package app.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import app.prefs.AppSettings
import com.velbevel.goiptv.R

class RecordingCountdown(
    val duration: Long,
    val context: Context
) : CountDownTimer(20000, 1000) {

    class ProgressCountdown(
        val duration: Long,
        val context: Context
    ) : CountDownTimer(duration, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            // Counter value before the increment is the one shown
            val elapsed = RecordingNotifier.elapsedTicks[0]++

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val channelId = "ksjadf87"
                // With duration 3600000 ms the first title reads Recording.. 00:00:01 - 01:00:00;
                // duration is in milliseconds and is divided to seconds for formatTime.
                RecordingNotifier.notification = Notification.Builder(context)
                    .setContentTitle(
                        "Recording.. ${RecordingNotifier.formatTime(elapsed)} - " +
                            RecordingNotifier.formatTime(duration / 1000)
                    )
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setChannelId(channelId)
                    .setSound(null, null)
                    .build()

                val chan = NotificationChannel(
                    channelId, "Recording...",
                    NotificationManager.IMPORTANCE_LOW
                )
                // The channel id matches the one RecordingObserver creates, and reusing id 12345
                // makes each notify replace the previous progress notification instead of adding
                // another.
                RecordingNotifier.notificationManager?.createNotificationChannel(chan)
                RecordingNotifier.notificationManager?.notify(
                    12345,
                    RecordingNotifier.notification
                )
            } else {
                RecordingNotifier.notificationBuilder?.setContentText(
                    "Recording..." +
                        RecordingNotifier.formatTime(elapsed) +
                        " - " + RecordingNotifier.formatTime(duration / 1000)
                )
                RecordingNotifier.notificationManager?.notify(
                    12345,
                    RecordingNotifier.notificationBuilder!!.build()
                )
            }

            // completed is set by RecordingNotifier.showStatus, so a finished download is noticed
            // on the next tick.
            if (RecordingNotifier.completed) {
                RecordingNotifier.notificationManager?.cancelAll()
                RecordingNotifier.progressTimer?.cancel()
            }
            // Every tick stores processing as the current status.
            AppSettings.editor?.putString("recording_current_status", "processing")
            AppSettings.editor?.apply()
        }

        override fun onFinish() {
            RecordingNotifier.notificationManager?.cancelAll()
            RecordingNotifier.progressTimer?.cancel()
            RecordingNotifier.finished = true
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        Log.e("onTick", "Testing:$millisUntilFinished")
        if (RecordingNotifier.downloadStarted) {
            Log.e("download started", "Testing:$millisUntilFinished")
            // Cancelling here also skips onFinish, so its failure check runs only if the flag
            // never appears within 20 seconds.
            cancel() // Stop the countdown timer
            RecordingNotifier.progressTimer =
                ProgressCountdown(duration, context).start()
        }
    }

    override fun onFinish() {
        cancel()
        // Reports failure only when no retry is pending and hasFailed is set; otherwise the
        // timeout passes without a notification.
        if (!RecordingNotifier.isRetrying && RecordingNotifier.hasFailed) {
            RecordingNotifier.showStatus(context, "failed")
        }
    }
}
