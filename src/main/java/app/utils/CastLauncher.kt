/*
 * Sends streams and series episodes to a Google Cast session, and fills a popup menu with external
 * player names. Both cast methods first build MediaMetadata with a title and an optional image,
 * then build a URL. The URL is then either looked up over HTTP with OkHttp or used directly, and a
 * MediaInfo is handed to a task posted on the main looper. Live and radio streams take a separate
 * path whose result goes only to LiveCastCallback. The server URL and credentials come from
 * LoginPrefs and the cast options from AppSettings; without a CastSession, nothing is done.
 */
package app.utils

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.appcompat.widget.PopupMenu
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import app.ui.SpeedTestUiUpdate as CastPlayTask
import app.ui.RunnableTask
import app.cast.LiveCastCallback
import app.cast.RedirectCallback
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.devplayer.models.StreamDataModel
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import app.callbacks.MenuActionListener
import okhttp3.OkHttpClient
import okhttp3.Request

object CastLauncher {

    /**
     * Adds one item per player in group 0 and uses the list index as both the item id and the
     * order, so a clicked item's id indexes straight back into list. An empty list leaves the menu
     * untouched.
     */
    fun populateAppMenu(popupMenu: PopupMenu, list: ArrayList<ExternalPlayerModelClass>) {
        if (list.isNotEmpty()) {
            for (i in list.indices) {
                popupMenu.menu.add(0, i, i, list[i].appName)
            }
        }
    }

    fun castStream(
        context: Context,
        currentSession: CastSession?,
        playerModelClass: StreamDataModel
    ) {
        // Without an active session, nothing is built or shown, not even the progress dialog.
        if (currentSession == null) return

        var link: String
        val streamIcon = playerModelClass.streamIcon

        // Every stream is tagged as a movie, live and radio ones included, and a null name becomes
        // an empty title.
        val metaData = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        metaData.putString(
            MediaMetadata.KEY_TITLE,
            playerModelClass.name ?: ""
        )

        // The image is added only when the icon URL is non-empty.
        if (!streamIcon.isNullOrEmpty()) {
            metaData.addImage(
                WebImage(
                    Uri.parse(
                        streamIcon
                    ),
                    0,
                    0
                )
            )
        }

        // Only the exact lowercase types live and radio take this branch. Any other value, null
        // included, is treated as on-demand and gets its URL from buildStreamUrl.
        if (playerModelClass.streamType == "live" || playerModelClass.streamType == "radio") {
            val remoteMediaClient: RemoteMediaClient? = currentSession.remoteMediaClient
            val streamId = playerModelClass.streamId

            // The format defaults to .m3u8 when it is unset or the preferences are null. Only an
            // explicitly stored empty string selects the short form below.
            val isLiveFormat = AppSettings.preferences?.getString("cast_live_format", ".m3u8") ?: ".m3u8"

            if (isLiveFormat.isEmpty()) {
                // Short form: url + username/password/streamId, with no live/ segment and no
                // extension. The stored url is joined with no separator, so the path forms
                // properly only if it ends with a slash.
                link = "${LoginPrefs.preferences?.getString("url", "") ?: ""}${LoginPrefs.preferences?.getString("username", "") ?: ""}/" +
                    "${LoginPrefs.preferences?.getString("password", "") ?: ""}/$streamId"
                link = encodeSpacesInUrl(link)

            } else {
                // Example: format .ts and streamId 42 give <url>live/<user>/<pass>/42.ts.
                link = "${LoginPrefs.preferences?.getString("url", "") ?: ""}live/${
                    LoginPrefs.preferences?.getString(
                        "username",
                        ""
                    ) ?: ""
                }/" +
                    "${LoginPrefs.preferences?.getString("password", "") ?: ""}/$streamId$isLiveFormat"
                link = encodeSpacesInUrl(link)
            }

            // An invalid URL makes Request.Builder.url throw. The exception is only printed, so
            // nothing is cast, and this branch opens no progress dialog that would need closing.
            try {
                val okHttpClient = OkHttpClient()
                // The main-looper handler goes to LiveCastCallback along with the metadata, client
                // and context; a null remoteMediaClient is passed on as it is.
                val handler = Handler(Looper.getMainLooper())
                val request = Request.Builder().url(link).build()
                val call = okHttpClient.newCall(request)
                call.enqueue(
                    LiveCastCallback(
                        metaData,
                        handler,
                        remoteMediaClient, context
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            link = buildStreamUrl(playerModelClass)

            val handler = Handler(Looper.getMainLooper())

            // Shown before any lookup; the listener below dismisses it as the first thing it does.
            ProgressDialog.showProgress(context)

            // Receives the final URL, from RedirectCallback or directly from the code below, and
            // casts it as buffered media.
            val mListener = object : MenuActionListener {
                override fun onResult(url: String) {
                    ProgressDialog.dismissProgress()
                    // Only an http(s) link from the redirect lookup replaces the original one.
                    val finalLink = if (url.isEmpty() || !url.startsWith("http")) link else url
                    val webVideoUrl = finalLink

                    val builder =
                        MediaInfo.Builder(
                            webVideoUrl
                        )
                    builder.setStreamType(
                        MediaInfo.STREAM_TYPE_BUFFERED
                    )
                    builder.setMetadata(metaData)
                    builder.setContentType(
                        "videos/mp4"
                    )
                    val mediaInfo = builder.build()

                    // Posting through the main-looper handler runs RunnableTask on the main
                    // thread, whichever thread calls onResult.
                    handler.post(
                        RunnableTask(
                            mediaInfo, currentSession, context,
                            4
                        )
                    )
                }
            }

            try {
                // With redirection off, onResult runs synchronously on the caller's thread with
                // the built link.
                val isRedirectionEnable =
                    AppSettings.preferences?.getBoolean("isRedirectionCastEnable", false) ?: false
                if (isRedirectionEnable){
                    val okHttpClient = OkHttpClient()

                    val request = Request.Builder().url(link).build()
                    val call = okHttpClient.newCall(request)
                    call.enqueue(
                        RedirectCallback(
                            mListener,
                            link
                        )
                    )
                }else{
                    mListener.onResult(link)
                }
            }catch (e : Exception){
                // Any exception while preparing the lookup falls back to casting the unresolved
                // link, which also dismisses the progress dialog.
                e.printStackTrace()
                mListener.onResult(link)
            }

        }
    }

    @JvmStatic
    fun castEpisode(
        context: Context,
        currentSession: CastSession?,
        episodesModel: EpisodeSeasonModel?,
        vodImage: String?
    ) {
        if (currentSession == null) return

        // A null episodesModel still goes ahead with an empty title and no episode image; what
        // buildSeriesUrl returns for it decides the URL.
        val metaData = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        metaData.putString(
            MediaMetadata.KEY_TITLE,
            episodesModel?.title ?: ""
        )

        // The episode's own image wins over the VOD image.
        var image: String? = vodImage

        if (!episodesModel?.movieImage.isNullOrEmpty()) {
            image = episodesModel?.movieImage
        }
        if (!image.isNullOrEmpty()) {
            metaData.addImage(
                WebImage(
                    Uri.parse(
                        image
                    ),
                    0,
                    0
                )
            )
        }

        val webVideoUrl = buildSeriesUrl(episodesModel)

        val handler = Handler(Looper.getMainLooper())


        ProgressDialog.showProgress(context)

        val mListener = object : MenuActionListener {
            override fun onResult(url: String) {
                var finalLink = url
                ProgressDialog.dismissProgress()
                // Unlike castStream, any non-empty result is accepted here with no http prefix
                // check; only an empty string falls back to webVideoUrl.
                if (finalLink.isEmpty()) {
                    finalLink = webVideoUrl
                }
                val builder =
                    MediaInfo.Builder(
                        /* contentId=*/ finalLink
                    )
                builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                builder.setContentType("videos/mp4")
                builder.setMetadata(metaData)
                val mediaInfo = builder.build()
                // Posted to the main looper as in castStream, but through CastPlayTask with 2
                // rather than RunnableTask with 4.
                handler.post(
                    CastPlayTask(
                        mediaInfo, currentSession, context, 2
                    )
                )
            }
        }

        try {
            val isRedirectionEnable =
                AppSettings.preferences?.getBoolean("isRedirectionCastEnable", false) ?: false
            if (isRedirectionEnable) {
                val okHttpClient = OkHttpClient()

                val request = Request.Builder().url(webVideoUrl).build()
                val call = okHttpClient.newCall(request)
                call.enqueue(
                    RedirectCallback(
                        mListener,
                        webVideoUrl
                    )
                )
            } else {
                mListener.onResult(webVideoUrl)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Falling back to the unresolved URL means the progress dialog does not stay open
            // after a failure here.
            mListener.onResult(webVideoUrl)
        }
    }

}
