/*
 * Binds a season's episodes, one row each, showing title, duration, release date, plot and a
 * picture. When an episode has no picture, or its address fails the URL checks, a random entry of
 * backupUrl takes its place, or nothing if that list is empty or null. Taps and long presses are
 * handed to listener classes built from this adapter, the episode and a numeric code. Those
 * classes receive the adapter, and with it showPlayerMenu and showCastMenu. Both methods do
 * nothing unless isOfficialApp() is true and the "isActive" preference is on, which it is by
 * default. showPlayerMenu builds a menu of cast and external player entries. showCastMenu shows a
 * cast menu when a cast session is connected and otherwise starts the series player directly.
 */
package adapter

import android.content.Context
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppSettings
import app.prefs.ExternalPlayerDatabase
import app.utils.CastPlayMenuListener
import app.utils.ExternalPlayerMenuListener
import app.utils.isOfficialApp
import app.utils.isTablet
import app.utils.launchSeriesPlayer
import app.utils.loadImage
import app.utils.CastLauncher.populateAppMenu
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import java.net.MalformedURLException
import java.util.Random

class EpisodeAdapter(private var episodeList: ArrayList<EpisodeSeasonModel>, @JvmField val context: Context, private var backupUrl: ArrayList<String>?, private var streamDataModel: StreamDataModel?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int {
        return episodeList.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_episode_view_adapter, viewGroup, false)
        return EpisodeViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val mViewHolder = holder as EpisodeViewHolder
        val episodeSeason = episodeList[i]

        val title = episodeSeason.title
        val duration = episodeSeason.duration
        val releaseDate = episodeSeason.releaseDate
        val plot = episodeSeason.plot
        var episodeImage = episodeSeason.movieImage

        if (!title.isNullOrEmpty()) {
            mViewHolder.tv_title.visibility = View.VISIBLE
            mViewHolder.tv_title.setText(title)
        } else
            mViewHolder.tv_title.visibility = View.GONE

        if (!duration.isNullOrEmpty()) {
            mViewHolder.tv_episode_duration.visibility = View.VISIBLE
            // Tablets show the bare duration, e.g. "42 min". Phones prefix it with the localized
            // duration label, e.g. "Duration 42 min".
            if (isTablet(context))
                mViewHolder.tv_episode_duration.text = duration.toString()
            else
                mViewHolder.tv_episode_duration.text = context.getString(R.string.duration) + " " + duration
        } else
            mViewHolder.tv_episode_duration.visibility = View.GONE

        if (!releaseDate.isNullOrEmpty()) {
            mViewHolder.tv_episode_release_date.visibility = View.VISIBLE
            mViewHolder.tv_episode_release_date.text = context.getString(R.string.release_date) + " " + releaseDate
        } else
            mViewHolder.tv_episode_release_date.visibility = View.GONE



        // A new Random is made on each bind, so a row without a picture can show a different
        // backup image each time it is rebound. Example: with three backup URLs, nextInt(3) picks
        // index 0, 1 or 2.
        if (episodeImage.isNullOrEmpty()){
            episodeImage = if(backupUrl.isNullOrEmpty()){
                ""
            }else{
                val rand = Random()
                val randomElement = backupUrl!!.elementAt(rand.nextInt(backupUrl!!.size))
                randomElement
            }
        }else{
            var isValidUrl = false
            try {
                // The address must pass both URLUtil's scheme check and the WEB_URL pattern. An
                // exception from either leaves it counted as invalid, so the backup path is taken.
                isValidUrl = URLUtil.isValidUrl(episodeImage) && Patterns.WEB_URL.matcher(episodeImage).matches()
            } catch (e: MalformedURLException) {
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (!isValidUrl){
                episodeImage = if(backupUrl.isNullOrEmpty()){
                    ""
                }else{
                    val rand = Random()
                    val randomElement = backupUrl!!.elementAt(rand.nextInt(backupUrl!!.size))
                    randomElement
                }
            }
        }

        // A recycled row could still show the previous episode's picture, so it is cleared when no
        // address is left at all.
        if (episodeImage.isNullOrEmpty()) mViewHolder.img.setImageDrawable(null)
        loadImage(context, episodeImage, mViewHolder.img)

        // The outer row uses a different listener class from the inner row and play button. All
        // three views share the same long-press handling, so a long press anywhere on the row acts
        // alike.
        mViewHolder.rl_outer.setOnClickListener(StreamActionClickListener(this, episodeSeason, 1))

        mViewHolder.ll_one_outer.setOnClickListener(ActionClickListener(this, episodeSeason, 2))

        mViewHolder.rl_play.setOnClickListener(ActionClickListener(this, episodeSeason, 2))

        mViewHolder.rl_play.setOnLongClickListener(MultiLongClickListener(this, mViewHolder, episodeSeason, 1))
        mViewHolder.ll_one_outer.setOnLongClickListener(MultiLongClickListener(this, mViewHolder, episodeSeason, 1))
        mViewHolder.rl_outer.setOnLongClickListener(MultiLongClickListener(this, mViewHolder, episodeSeason, 1))

        // A plot of "N/A" in any letter case counts as missing. The plot views are made visible
        // again in the other branch, since a recycled holder may have hidden them before.
        if (plot.isNullOrEmpty() || plot.equals("N/A", true)) {
            mViewHolder.tv_plot.visibility = View.GONE
            mViewHolder.ll_plot.visibility = View.GONE
        } else {
            mViewHolder.ll_plot.visibility = View.VISIBLE
            mViewHolder.tv_plot.visibility = View.VISIBLE
            mViewHolder.tv_plot.text = plot
        }
    }



    inner class EpisodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_episode_duration: TextView = itemView.findViewById(R.id.tv_episode_duration)
        var tv_plot: TextView = itemView.findViewById(R.id.tv_plot)
        var tv_episode_release_date: TextView = itemView.findViewById(R.id.tv_episode_release_date)
        var img: ImageView = itemView.findViewById(R.id.img)
        var rl_outer: RelativeLayout = itemView.findViewById(R.id.rl_outer)
        var ll_plot: LinearLayout = itemView.findViewById(R.id.ll_plot)
        var ll_one_outer: LinearLayout = itemView.findViewById(R.id.ll_one_outer)
        var rl_play: RelativeLayout = itemView.findViewById(R.id.rl_play)
    }


    /**
     * The backup image address picked here is an empty string when there are no backups. The cast
     * menu below uses null instead.
     */
    fun showPlayerMenu(mViewHolder: EpisodeViewHolder, episodeSeason: EpisodeSeasonModel) {
        val randomElement = if(backupUrl.isNullOrEmpty()){
                ""
            } else{
                val rand = Random()
                backupUrl!!.elementAt(rand.nextInt(backupUrl!!.size))
            }

        if (isOfficialApp()) {
            val preferences = AppSettings.preferences
            // When preferences are not available, the app counts as active.
            val isActive: Boolean = preferences?.getBoolean("isActive", true) ?: true
            if (isActive) {
                val wrapper = context
                val popup = PopupMenu(wrapper, mViewHolder.ll_one_outer)
                popup.inflate(R.menu.menu_only_vls_mx)
                // The cast entry is the third item of menu_only_vls_mx, at index 0 + 2. It is
                // shown only while a connected session exists. If the Cast lookup throws, the
                // session stays null and isCastConnected stays false.
                val mediaRouteItem = 0
                var castSession: Session? = null
                var isCastConnected = false
                try {
                    val castContext = CastContext.getSharedInstance(wrapper)
                    val sessionManager = castContext.sessionManager
                    castSession = sessionManager.currentSession
                    isCastConnected = castSession != null && castSession.isConnected
                    val castItem = popup.menu.getItem(mediaRouteItem + 2)
                    castItem.isVisible = isCastConnected
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // External players are read from the local database each time the menu opens.
                val externalPlayerList: ArrayList<ExternalPlayerModelClass> = ExternalPlayerDatabase(wrapper).getAllExternalPlayers()
                val hasExternalPlayers = externalPlayerList.isNotEmpty()
                // Counts what the menu has to offer: 1 for a connected cast session, plus 1 for
                // any external players. Example: no cast and no players gives 0, and no menu
                // appears.
                var menuItemIndex = mediaRouteItem + if (isCastConnected) 1 else 0
                if (hasExternalPlayers) {
                    menuItemIndex++
                    populateAppMenu(popup, externalPlayerList)
                }
                // The listener receives the player list, context, episode, popup, a reference
                // holding the cast session (possibly null) and the backup image address.
                popup.setOnMenuItemClickListener(
                    ExternalPlayerMenuListener(externalPlayerList, wrapper, episodeSeason, popup, kotlin.jvm.internal.Ref.ObjectRef<Any?>().apply { element = castSession }, randomElement)
                )
                if (menuItemIndex > 0) {
                    popup.show()
                }
            }
        }
    }

    /**
     * Tablets and phones without a connected CastSession always go straight to launchSeriesPlayer.
     * Only a phone with a connected session gets the play-or-cast menu.
     */
    fun showCastMenu(view: View, episodeSeason: EpisodeSeasonModel) {
        if (isOfficialApp()) {
            val preferences = AppSettings.preferences
            val isActive: Boolean = preferences?.getBoolean("isActive", true) ?: true
            if (isActive) {
                if (!isTablet(context)) {
                    try {
                        val session: CastSession? = CastContext.getSharedInstance(context).sessionManager.currentCastSession
                        if (session != null && session.isConnected) {
                            val randomElement = if(backupUrl.isNullOrEmpty()) null else {
                                val rand = Random()
                                backupUrl!!.elementAt(rand.nextInt(backupUrl!!.size))
                            }
                            val popup = PopupMenu(context, view)
                            popup.inflate(R.menu.menu_play_cast)
                            popup.setOnMenuItemClickListener(CastPlayMenuListener(context, episodeSeason, episodeList, session, randomElement))
                            popup.show()
                        } else {
                            launchSeriesPlayer(context, episodeSeason, episodeList, streamDataModel)
                        }
                    } catch (e: Exception) {
                        // Any Cast failure also falls back to starting the series player, so a tap
                        // still plays the episode.
                        e.printStackTrace()
                        Log.e("df", "" + e)
                        launchSeriesPlayer(context, episodeSeason, episodeList, streamDataModel)
                    }
                }else{
                    launchSeriesPlayer(context, episodeSeason, episodeList, streamDataModel)
                }
            }
        }
    }
}
