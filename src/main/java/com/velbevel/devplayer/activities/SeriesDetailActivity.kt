/*
 * Shows a detail screen for one series: an artwork pager, metadata rows, a season picker and the
 * episode list for the chosen season, with play, trailer, favourite and playlist actions. onCreate
 * reads the series from the intent extras, fills the views, registers LiveData observers on the
 * view model, and then either requests the episodes or reuses the shared EpisodeCache.
 * setupSeasons turns an episode list into sorted season numbers, picks the starting season from
 * watch history and hands over to onSeasonSelected, which filters EpisodeCache.episodes for that
 * season and installs the episode adapter. The season dialog calls back into onSeasonSelected, and
 * the click handlers use the currentEpisode and seasonEpisodes those steps leave behind.
 * EpisodeCache.episodes is shared state that this screen clears when it is destroyed.
 */
package com.velbevel.devplayer.activities

import adapter.ClickHandler
import adapter.EpisodeAdapter
import adapter.ImagePagerAdapter
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.cache.EpisodeCache
import app.epg.DialogHelper as EpgDialogManager
import app.prefs.AppSettings
import app.ui.BackFocusChangeListener
import app.ui.BaseActivity
import app.ui.CallbackDispatcher
import app.ui.LayoutHelper
import app.ui.LiveDataObserver
import app.ui.MultiScreenCallback
import app.ui.ReadMoreSpan
import app.ui.ToastUtils
import app.user.status.ErrorLogger
import app.utils.AppFlags
import app.utils.DialogDismissListener
import app.utils.DismissDialogTripleListener
import app.utils.applyTheme
import app.utils.createBaseDialog
import app.utils.getThemeShadow
import app.utils.isTablet
import app.utils.launchSeriesPlayer
import app.utils.parseFloatSafe
import app.utils.setFullScreen
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.MovieSeriesViewModel
import com.velbevel.goiptv.R
import app.extensions.hide
import app.extensions.isEnable
import app.extensions.show
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import transformer.DepthPageTransformer

/**
 * Acts as the click listener for every tappable view it registers in onCreate, and as the season
 * listener that the season dialog's ClickHandler adapter calls when a season is chosen.
 */
class SeriesDetailActivity : BaseActivity(), View.OnClickListener, ClickHandler.OnSeasonSelectedListener {

    /**
     * Series being shown, read from the "model" parcelable extra; every metadata row, the pager
     * base URL and the episode request depend on it, and most uses tolerate it being null.
     */
    var streamData: StreamDataModel? = null
    private val viewModel: MovieSeriesViewModel by viewModels()
    /**
     * Passed unchanged to the view model when the heart is clicked; this screen never changes it
     * itself.
     */
    var isFavourite = false
    /**
     * Reassigned on every season change to the list currently held by EpisodeCache.episodes, so it
     * is the same list rather than a copy.
     */
    private var episodes: ArrayList<EpisodeSeasonModel>? = null
    /**
     * Episode the play buttons launch. It is set from watch history in setupSeasons, or to the
     * first episode of a season only while it is still null, so it carries over when the user
     * switches seasons.
     */
    private var currentEpisode: EpisodeSeasonModel? = null
    /**
     * Starts at EMPTY_VALUE (0) and then holds the last season passed to onSeasonSelected; the
     * season dialog uses it to mark the current choice.
     */
    private var selectedSeason: Int = EMPTY_VALUE
    lateinit var dialogManager: EpgDialogManager

    private var pagerAdapter: ImagePagerAdapter? = null
    /**
     * Distinct season numbers, kept sorted. Each call to setupSeasons merges new seasons into it
     * instead of replacing it.
     */
    private var seasonNumbers: ArrayList<Int> = ArrayList()
    /**
     * One list instance that is cleared and refilled for each selected season; each new
     * EpisodeAdapter and every player launch get this same list.
     */
    private var seasonEpisodes: ArrayList<EpisodeSeasonModel> = ArrayList()
    /**
     * Image paths for the artwork pager; its first entry is also sent with the episode request in
     * fetchSeasons.
     */
    private var pageTitles: ArrayList<String>? = arrayListOf()

    companion object {
        const val EMPTY_VALUE = 0
    }

    /**
     * Re-applies full screen for the new orientation, because the activity handles this
     * configuration change itself and is not recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The full-screen flag is set before super.onCreate and setContentView so the window is
        // created without status bar space.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        applyTheme()
        setContentView(R.layout.activity_series_detail)

        val intent = intent
        intent.action
        intent.extras?.getString("type")
        // Whatever the intent carried under "model"; a missing extra leaves streamData null, and
        // the metadata rows then fall back to their empty-value branches.
        streamData = intent.extras?.getParcelable("model")

        findViewById<TextView>(R.id.tvCurrentEpisodeName)?.requestFocus()
        findViewById<TextView>(R.id.tv_no_data_found)?.hide()

        // Each observer gets this activity plus an integer argument; their handling of loading,
        // episode and error updates lives in those observer classes.
        viewModel.isLoading.observe(this, CallbackDispatcher(this, 5))
        viewModel.episodes.observe(this, MultiScreenCallback(this, 5))
        viewModel.isError.observe(this, LiveDataObserver(this, 7))

        // Builds the pager images from the comma-separated backdrop paths with the cover appended,
        // or from the cover alone. For example, backdrops "a.jpg,b.jpg" and cover "c.jpg" give
        // [a.jpg, b.jpg, c.jpg]. With neither, pageTitles stays an empty list and no pager adapter
        // is set.
        if (streamData != null) {
            val backdroAllPath = streamData?.backdropPaths
            if (backdroAllPath.isNullOrEmpty()) {
                val coverBackdrop = streamData?.cover

                if (!coverBackdrop.isNullOrEmpty()) {
                    pageTitles = ArrayList()
                    pageTitles?.add(coverBackdrop)
                    setupViewPager()
                }
            } else {
                pageTitles = ArrayList(backdroAllPath.split(","))
                val coverBackdrop = streamData?.cover

                if (!coverBackdrop.isNullOrEmpty()) {
                    pageTitles?.add(coverBackdrop)
                    setupViewPager()
                }

                if (!pageTitles.isNullOrEmpty())
                    setupViewPager()
            }
        }

        try {

            // The series layout shares a duration row that is never filled here, so it is always
            // hidden.
            findViewById<LinearLayout>(R.id.ll_duration)?.hide()

            // Each metadata row below follows the same rule: a non-empty value shows its row with
            // the text, and an empty or null value sets the n_a string and hides the row.
            val director = streamData?.director
            if (!director.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.ll_director)?.show()
                findViewById<TextView>(R.id.tv_director)?.text = director
            } else {
                findViewById<TextView>(R.id.tv_director)?.text = getString(R.string.n_a)
                findViewById<LinearLayout>(R.id.ll_director)?.hide()
            }

            var rating = streamData?.rating

            // Commas are turned into dots so decimals written with a comma still parse. The value
            // is halved for the star bar, so "7,5" becomes 7.5 and shows 3.75 stars.
            if (!rating.isNullOrEmpty()) {
                if (rating.contains(","))
                    rating = rating.replace(",", ".")

                val number = parseFloatSafe(rating)
                findViewById<RatingBar>(R.id.ratingBar)?.rating = number / 2
            } else {
                findViewById<LinearLayout>(R.id.ll_rating)?.hide()
            }

            val releaseDate = streamData?.releaseDate
            if (!releaseDate.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.ll_release_date)?.show()
                findViewById<TextView>(R.id.tv_release_date)?.text = releaseDate
            } else {
                findViewById<TextView>(R.id.tv_release_date)?.text = getString(R.string.n_a)
                findViewById<LinearLayout>(R.id.ll_release_date)?.hide()
            }

            val genre = streamData?.genre

            if (!genre.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.ll_genre)?.show()
                findViewById<TextView>(R.id.tv_genre)?.text = genre
            } else {
                findViewById<TextView>(R.id.tv_genre)?.text = getString(R.string.n_a)
                findViewById<LinearLayout>(R.id.ll_genre)?.hide()
            }

            val cast = streamData?.cast

            if (!cast.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.ll_cast)?.show()
                findViewById<TextView>(R.id.tv_cast)?.text = cast
            } else {
                findViewById<TextView>(R.id.tv_cast)?.text = getString(R.string.n_a)
                findViewById<LinearLayout>(R.id.ll_cast)?.hide()
            }

            val tailler = streamData?.youtubeTrailer

            if (!tailler.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.ll_watch_tailler)?.show()
            } else {
                findViewById<LinearLayout>(R.id.ll_watch_tailler)?.hide()
            }

            val description = streamData?.plot

            if (!description.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.ll_description)?.show()
                // Only descriptions longer than 150 characters are shortened; anything of 150
                // characters or fewer is shown whole with no link.
                if (description.length > 150) {
                    // The view is made focusable so remote or keyboard users can reach the "view
                    // more" link.
                    findViewById<TextView>(R.id.tv_description)?.isFocusable = true
                    // "view more" spans characters 153..162 after the 150 chars and "..."
                    val ssbuilder = SpannableString(
                        "${
                            StringBuilder(
                                description.substring(
                                    0,
                                    150
                                )
                            ).append("...").toString()
                        }view more"
                    )
                    // ReadMoreSpan gets the full description together with the shortened text it
                    // is attached to.
                    val readMoreSpan = ReadMoreSpan(description, this, ssbuilder)

                    val typedValue = TypedValue()
                    // Resolves colorAccent from the current theme so the link colour follows
                    // whichever theme applyTheme set.
                    theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
                    val color: Int = typedValue.data

                    ssbuilder.setSpan(
                        readMoreSpan,
                        153,
                        162,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    ssbuilder.setSpan(
                        ForegroundColorSpan(color),
                        153,
                        162,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    findViewById<TextView>(R.id.tv_description)?.text = ssbuilder
                    // LinkMovementMethod is what sends taps on the clickable span to ReadMoreSpan;
                    // without it the link text would not respond.
                    findViewById<TextView>(R.id.tv_description)?.movementMethod =
                        LinkMovementMethod.getInstance()
                } else {
                    findViewById<TextView>(R.id.tv_description)?.text = description
                }
            } else {
                // With no plot, the description view is also made unfocusable so focus navigation
                // skips the hidden view.
                findViewById<TextView>(R.id.tv_description)?.text =
                    getString(R.string.n_a)
                findViewById<TextView>(R.id.tv_description)?.isFocusable = false
                findViewById<TextView>(R.id.tv_description)?.hide()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(e, "SeriesDetailActivity")
        }

        findViewById<LinearLayout>(R.id.ll_add_playlist)
            ?.isEnable(AppFlags.isAutoPlay)

        findViewById<TextView>(R.id.tv_series_name)?.text =
            streamData?.name ?: ""

        // Asks the view model for this series' favourite state; the answer comes back through the
        // view model.
        streamData?.let { viewModel.checkIsFavouriteTask(it) }

        // The cached episodes are reused only when AppFlags.userAgent equals this series' id,
        // AppFlags.isStreamStopped is true and EpisodeCache has episodes; in every other case the
        // episodes are requested again.
        if (AppFlags.userAgent != (streamData?.seriesId ?: 0) || !AppFlags.isStreamStopped) {
            fetchSeasons()
        } else if (!EpisodeCache.episodes.isNullOrEmpty()) {

            // On the cached path no request is in flight, so the progress bar is hidden straight
            // away.
            findViewById<View>(R.id.include_progress_bar)?.hide()

            setupSeasons(EpisodeCache.episodes)

            findViewById<TextView>(R.id.tvCurrentEpisodeName)?.requestFocus()

        } else {
            fetchSeasons()
        }

        findViewById<TextView>(R.id.tv_season_title)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_watch_tailler)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_favourite)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_heart_favourite)?.setOnClickListener(this)

        findViewById<TextView>(R.id.tv_series_name)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_down)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_season_title)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_videolayout)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_play)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_play)?.setOnClickListener(this)
        findViewById<ViewGroup>(R.id.viewPager)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_season_focus)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvCurrentEpisodeName)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_add_playlist)?.setOnClickListener(this)

        findViewById<LinearLayout>(R.id.ll_info)?.hide()
        findViewById<RelativeLayout>(R.id.rl_shadow)?.background = this.getThemeShadow()

        if (isTablet(this)) {
            // The side shadow follows the saved "themes" preference: values 2, 3 and 4 pick their
            // own drawables, any other value uses the theme-one drawable, and a missing preference
            // or preference store counts as 4.
            findViewById<RelativeLayout>(R.id.rl_side_shadow)?.background = when (
                AppSettings.preferences?.getInt("themes", 4) ?: 4
            ) {
                2 -> ContextCompat.getDrawable(this, R.drawable.theme_two_side_shadow)
                3 -> ContextCompat.getDrawable(this, R.drawable.theme_three_side_shadow)
                4 -> ContextCompat.getDrawable(this, R.drawable.theme_four_side_shadow)
                else -> {
                    ContextCompat.getDrawable(this, R.drawable.theme_one_side_shadow)
                }
            }
        }

        findViewById<ImageView>(R.id.ivBack)
            ?.onFocusChangeListener = BackFocusChangeListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared episode cache so a later screen cannot reuse this series' episodes
        // from it.
        EpisodeCache.episodes = null
    }

    override fun onResume() {
        super.onResume()
        // Gives the back button focus on each resume, both for key navigation and in touch mode.
        findViewById<ImageView>(R.id.ivBack)?.run {
            requestFocus()
            requestFocusFromTouch()
        }
    }

    /**
     * Hides the season controls until episodes arrive, then requests the episode list for this
     * series; a null series id is sent as an empty string.
     */
    private fun fetchSeasons() {
        findViewById<LinearLayout>(R.id.ll_season_focus)?.hide()
        findViewById<TextView>(R.id.tvCurrentEpisodeName)?.hide()
        val title = pageTitles?.firstOrNull() ?: ""
        viewModel.getEpisodeListTask(streamData?.seriesId ?: "", title, true)
    }

    private fun updateCurrentEpisode() {
        // Shows the current episode title with the series name removed. For example, series "Show"
        // and title "Show - S01E02" display " - S01E02". Nothing happens while currentEpisode is
        // null.
        currentEpisode?.let { episode ->
            val title = episode.title ?: ""
            var epName = title
            streamData?.let { streamData ->
                epName = if (title.contains(streamData.name ?: ""))
                    title.replace(streamData.name.toString(), "")
                else
                    title
            }

            findViewById<TextView>(R.id.tvCurrentEpisodeName)?.text = epName
        }
    }

    /**
     * Public so the episode observers can call it with a fetched list; the cached path in onCreate
     * calls it too. A null or empty list only hides the progress row.
     */
    fun setupSeasons(episodesList: ArrayList<EpisodeSeasonModel>?) {

        findViewById<LinearLayout>(R.id.ll_progress)?.hide()

        if (episodesList.isNullOrEmpty()) return
        // An episode with no season number counts as season 0. For example, seasons [2, 1, 2] with
        // seasonNumbers empty give [1, 2].
        val uniqueSeasons = HashSet<Int>()
        episodesList.forEach { episode ->
            uniqueSeasons.add(episode.season ?: 0)
        }
        uniqueSeasons.addAll(seasonNumbers)
        seasonNumbers.clear()
        seasonNumbers.addAll(uniqueSeasons)
        if (seasonNumbers.size > 1) seasonNumbers.sort()

        findViewById<LinearLayout>(R.id.ll_progress)?.hide()

        // With a single season the picker is shown but cannot be clicked, and its arrow is made
        // invisible rather than gone so the layout does not shift.
        if (seasonNumbers.size == 1) {
            findViewById<LinearLayout>(R.id.ll_season_focus)?.isClickable = false
            findViewById<ImageView>(R.id.iv_down)?.isClickable = false
            findViewById<View>(R.id.ll_season_title)?.isClickable = false
            findViewById<ImageView>(R.id.iv_down)?.visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.ll_season_focus)?.show()
            findViewById<TextView>(R.id.tvCurrentEpisodeName)?.show()
        } else {
            if (seasonNumbers.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.ll_season_focus)?.isClickable = true
                findViewById<ImageView>(R.id.iv_down)?.isClickable = true
                findViewById<View>(R.id.ll_season_title)?.isClickable = true
                findViewById<ImageView>(R.id.iv_down)?.show()
                findViewById<TextView>(R.id.tvCurrentEpisodeName)?.show()
                findViewById<LinearLayout>(R.id.ll_season_focus)?.show()
            } else {
                findViewById<LinearLayout>(R.id.ll_season_focus)?.hide()
                findViewById<TextView>(R.id.tvCurrentEpisodeName)?.hide()
                findViewById<TextView>(R.id.tv_season_title)?.text =
                    getString(R.string.no_season)
                findViewById<TextView>(R.id.tv_season_title)?.isClickable = false
            }
        }

        // Watch history for this series. When present, the episode whose id matches lastEpisodeId
        // becomes currentEpisode before the season list is built.
        val streamData = viewModel.getLatestWatchedEpisode(streamData?.seriesId)

        if (streamData != null) {
            for (episode in episodesList) {
                if (episode.id != null && episode.id == streamData.lastEpisodeId) {
                    currentEpisode = episode
                    break
                }
            }

            // The saved season is used only if it is one of the loaded seasons. For example,
            // lastSeason 3 with seasons [1, 2] falls back to season 1.
            val lastSeason = seasonNumbers.find { it == streamData.lastSeason }
            if (lastSeason != null) {
                selectedSeason = lastSeason
            }

            onSeasonSelected(if (lastSeason != null) selectedSeason else seasonNumbers[0], true)
            updateCurrentEpisode()
        } else {
            // Here currentEpisode is usually still null, so this call does nothing;
            // onSeasonSelected then picks the first episode of the season and updates the title.
            updateCurrentEpisode()
            onSeasonSelected(seasonNumbers[0], true)
        }

    }

    /**
     * Called by setupSeasons and by the season dialog's adapter. The episodes for the season come
     * from EpisodeCache.episodes, not from the list given to setupSeasons, so a null cache leaves
     * the list empty and no adapter is set.
     */
    override fun onSeasonSelected(season: Int, isFocus: Boolean) {
        selectedSeason = season

        try {
            findViewById<LinearLayout>(R.id.ll_season_focus)?.requestFocus()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The season heading is the "sessons" string followed by the number, for example "Season
        // 2" if that string holds "Season".
        findViewById<TextView>(R.id.tv_season_title)?.text = "${getString(R.string.sessons)} $season"

        episodes = arrayListOf()
        episodes = EpisodeCache.episodes
        seasonEpisodes.clear()
        episodes?.forEach { episode ->
            if (episode.season == season) {
                seasonEpisodes.add(episode)
            }
        }

        // Nested scrolling is turned off so the list scrolls with the enclosing layout.
        ViewCompat.setNestedScrollingEnabled(
            findViewById(R.id.recyclerView),
            false
        )
        // Tablets show the episodes as one horizontal row; other devices get the layout from
        // LayoutHelper.setupGrid.
        if (isTablet(this)) {
            findViewById<RecyclerView>(R.id.recyclerView)?.run {
                layoutManager = LinearLayoutManager(this@SeriesDetailActivity, LinearLayoutManager.HORIZONTAL, false)
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
            }
        } else {
            findViewById<RecyclerView>(R.id.recyclerView)
                ?.let { LayoutHelper.setupGrid(1, false, it) }
        }
        if (seasonEpisodes.isNotEmpty()) {
            // A new adapter is built on each season change, using the shared seasonEpisodes list,
            // the pager images and the series.
            val episodeAdapter = EpisodeAdapter(seasonEpisodes, this, pageTitles, streamData)
            if (currentEpisode == null) {
                currentEpisode = seasonEpisodes[0]

                updateCurrentEpisode()
            }
            findViewById<RecyclerView>(R.id.recyclerView)?.adapter = episodeAdapter
        }

        // Focus is moved several times here: first the season row, then the play row, and last
        // whichever target isFocus picks. The last request is the one that sticks.
        findViewById<LinearLayout>(R.id.ll_play)?.run {
            requestFocus()
            requestFocusFromTouch()
        }

        if (isFocus)
            findViewById<TextView>(R.id.tvCurrentEpisodeName)?.requestFocus()
        else
            findViewById<LinearLayout>(R.id.ll_season_focus)?.run {
                requestFocus()
                requestFocusFromTouch()
            }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Every play target starts the series player with currentEpisode and the current
            // season's episode list, and does nothing while that list is empty.
            R.id.viewPager, R.id.tvCurrentEpisodeName, R.id.ll_play, R.id.iv_play, R.id.rl_videolayout -> {
                if (seasonEpisodes.isNotEmpty()) {
                    launchSeriesPlayer(
                        this,
                        currentEpisode,
                        seasonEpisodes,
                        streamData
                    )
                }
            }

            R.id.iv_down, R.id.ll_season_title, R.id.tv_season_title, R.id.ll_season_focus -> {

                // Focus is cleared from the season row before the dialog opens over it.
                findViewById<LinearLayout>(R.id.ll_season_focus)?.clearFocus()

                if (seasonNumbers.isNotEmpty()) {
                    try {
                        val episodeDialog = createBaseDialog(this, R.layout.show_category_dialog)
                        val ivCancel = episodeDialog.findViewById<ImageView>(R.id.ivCancel)
                        val recyclerCategory =
                            episodeDialog.findViewById<RecyclerView>(R.id.recyclerView)

                        recyclerCategory?.layoutManager = LinearLayoutManager(
                            this@SeriesDetailActivity,
                            LinearLayoutManager.VERTICAL,
                            false
                        )

                        // The season adapter gets the season list, the current season, this
                        // activity as the season listener, and a dismiss listener so the dialog
                        // can close after a pick.
                        val seasonAdapter = ClickHandler(
                            seasonNumbers,
                            selectedSeason,
                            this@SeriesDetailActivity,
                            this@SeriesDetailActivity,
                            DialogDismissListener(episodeDialog)
                        )
                        recyclerCategory?.adapter = seasonAdapter

                        // The cancel button closes the dialog without changing the season.
                        ivCancel.setOnClickListener(DismissDialogTripleListener(episodeDialog, 0))

                        // The dialog fills the screen over a colorOverlay background; any failure
                        // while building it is only printed.
                        episodeDialog.window?.setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )

                        episodeDialog.window?.setBackgroundDrawable(
                            ColorDrawable(
                                ContextCompat.getColor(
                                    this@SeriesDetailActivity,
                                    R.color.colorOverlay
                                )
                            )
                        )
                        episodeDialog.show()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

            R.id.ll_heart_favourite -> {
                // Sends the current favourite flag and the series to the view model, which handles
                // the change.
                viewModel.movieSeriesFavCoroutine(isFavourite, streamData)
            }

            R.id.ll_add_playlist -> {
                // Opens the playlist dialog for this series; nothing happens if streamData is
                // null.
                streamData?.let { dialogManager.showPlaylistDialog(this, it, null, null) }
            }

            R.id.ll_watch_tailler -> {
                val trailer = streamData?.youtubeTrailer
                if (!trailer.isNullOrEmpty()) {
                    val intent = Intent(this, YouTubePlayerActivity::class.java)
                    // The trailer value is passed on unchanged under the "youtube_trailer" extra;
                    // an empty value shows the no_trailer toast.
                    intent.putExtra("youtube_trailer", trailer)
                    startActivity(intent)
                } else {
                    ToastUtils.show(getString(R.string.no_trailer), 3000, 3)
                }

            }
            R.id.ivBack -> {
                // Goes through the back dispatcher so any registered back callbacks run, the same
                // as a system back press.
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    /**
     * Binds the image list to the pager with a depth transformer and attaches the dot indicator;
     * nothing happens while pageTitles is null or empty.
     */
    private fun setupViewPager() {
        try {
            if (pageTitles?.isNotEmpty() == true) {
                val depthPageTransformer = DepthPageTransformer()
                // The adapter gets the same pageTitles list, so pageTitles must not be changed
                // after this call without notifying the adapter.
                pagerAdapter = ImagePagerAdapter(this, pageTitles!!, streamData?.baseUrl)
                findViewById<ViewPager>(R.id.viewPager)?.adapter = pagerAdapter
                findViewById<ViewPager>(R.id.viewPager)
                    ?.setPageTransformer(true, depthPageTransformer)

                findViewById<ScrollingPagerIndicator>(R.id.indicator)
                    ?.attachToPager(findViewById<ViewPager>(R.id.viewPager))

                // The page listener has empty callbacks, so page changes do not update anything
                // else on the screen.
                findViewById<ViewPager>(R.id.viewPager)
                    ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                            // Not Used
                        }

                        override fun onPageSelected(position: Int) {
                            // Not Used
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                            // Not Used
                        }
                    })
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
