package app.cast

import android.content.Context
import android.os.Handler
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Casts a live channel once its link is checked: the URL after redirects (the link itself if the
 * check fails) is loaded on the receiver from the main thread, playing from the start.
 */
class LiveCastCallback(
    private val metaData: MediaMetadata,
    private val handler: Handler,
    private val remoteMediaClient: RemoteMediaClient?,
    private val context: Context
) : Callback {
    override fun onResponse(call: Call, response: Response) {
        // This is the last request's URL, after any redirects OkHttp followed, and it is what the
        // receiver loads.
        val url = response.request().url().toString()
        val type = response.header("Content-Type")
        // Only the headers are used. Closing releases the connection without reading the live
        // body.
        response.close()
        cast(url, type)
    }

    override fun onFailure(call: Call, e: IOException) {
        cast(call.request().url().toString(), null)
    }

    private fun cast(url: String, type: String?) {
        val mediaInfo = MediaInfo.Builder(url)
            .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
            .setContentType(type ?: "application/x-mpegurl")
            .setMetadata(metaData)
            .build()
        // RemoteMediaClient is used on the handler's thread, not on the OkHttp thread this
        // callback runs on.
        handler.post {
            val client = remoteMediaClient ?: return@post
            client.registerCallback(RemoteMediaCallback(context, client))
            client.load(MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setAutoplay(true).setCurrentTime(0L).build())
        }
    }
}
