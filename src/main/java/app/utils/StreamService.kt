package app.utils

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/** The app's streaming service; logout waits while it runs. Nothing in the tree starts it yet. */
class StreamService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}

/** Whether a service of this class is running in the app's process. */
@Suppress("DEPRECATION")
fun isMyServiceRunning(context: Context, serviceClass: Class<*>): Boolean =
    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        .getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }
