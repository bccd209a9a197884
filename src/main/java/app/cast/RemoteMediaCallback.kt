package app.cast

import android.content.Context
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * Registered before a load: it waits for the status of that load only, then removes itself.
 */
class RemoteMediaCallback(context: Context, private val client: RemoteMediaClient) : RemoteMediaClient.Callback() {
    /**
     * The first status update of any kind removes this callback.
     */
    override fun onStatusUpdated() {
        client.unregisterCallback(this)
    }
}
