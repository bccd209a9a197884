package app.utils

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** The app's streaming service; logout waits while it runs. Nothing in the tree starts it yet. */
class StreamService : Service() {
    /**
     * Not a bound service: binding returns null.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
