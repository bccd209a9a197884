/*
 * Shows one movie or playlist entry passed in through the launching intent: its name, a backdrop
 * image slider, a row of related streams read from the local stream database, and buttons to play,
 * download, add to a playlist, mark as favourite or watch a trailer. onCreate reads the intent
 * extras, registers the view model observers and click listeners, and then calls populateDetails
 * to fill the screen. onClick dispatches each button by view id. Storage permission uses request
 * code 101: checkStoragePermission either downloads at once or asks for permission, and both
 * result callbacks handle that code. Every view property below calls findViewById on each access,
 * so they return null until setContentView has run.
 */
package com.velbevel.devplayer.activities

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.viewpager.widget.ViewPager
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.MovieSeriesViewModel
import com.velbevel.goiptv.R
import app.utils.AppFlags
import app.utils.applyTheme
import app.utils.buildStreamUrl
import app.utils.getThemeShadow
import app.utils.isOfficialApp
import app.utils.playStreamWithCast
import app.utils.setFullScreen
import app.prefs.AppSettings
import app.prefs.StreamDatabase
import app.epg.DialogHelper as DialogManager
import app.epg.PopUpHelper
import app.ui.BaseDetailActivityTask
import ui.DialogCancelListener
import ui.DownloadClickListener
import app.ui.LayoutHelper
import app.ui.LiveDataObserver
import app.ui.MultiScreenCallback
import ui.PermissionCancelListener
import app.ui.PermissionDialogClickListener
import app.ui.ToastUtils
import adapter.ImagePagerAdapter
import adapter.StreamAdapter
import app.extensions.gone
import app.extensions.visible
import transformer.ZoomPageTransformer
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import ru.tinkoff.scrollingpagerindicator.ViewPagerAttacher
import java.io.File
import javax.inject.Inject

/**
 * Detail screen for a single stream, which also acts as the click listener for all of its own
 * buttons.
 */
class MovieDetailActivity : BaseDetailActivityTask(), View.OnClickListener
{
    val movieSeriesViewModel: MovieSeriesViewModel by viewModels()

    @Inject
    lateinit var streamDataBase: StreamDatabase
    // Filled by populateDetails from the database with the current movie removed; when it is null
    // or empty, the related row is hidden and the "not found" text is shown.
    private var relatedMovies: ArrayList<StreamDataModel>? = null
    // Tracks whether ll_detail is shown. The info and name clicks toggle it, and back press resets
    // it.
    private var detailVisible = false
    // Its current value is handed to movieSeriesFavCoroutine when the heart is clicked; back press
    // resets it to false.
    var favourite = false
    @Inject
    lateinit var popUpHelper: PopUpHelper
    @Inject
    lateinit var dialogManager: DialogManager
    // Starts empty and is overwritten by startDownload with the last directory it found or
    // created.
    private var downloadPath = ""
    @JvmField var movieModel: StreamDataModel? = null
    private var downloadFile: File? = null
    // Taken from the "type" extra and defaults to "movie". The value "playlist" switches which
    // category id of the model is used.
    private var contentType = ""
    private var categoryId: String? = null
    // Slider image list. populateDetails clears and refills it, and scrollToNextPage uses its size
    // as the page bound.
    var imageUrls: ArrayList<String> = arrayListOf()
    // Looks the view up again on every call; no result is cached.
    private fun v(id: Int): View? = findViewById(id)
    private val rl_shadow get() = v(R.id.rl_shadow); private val ll_detail get() = v(R.id.ll_detail)
    private val rl_movie_name get() = v(R.id.rl_movie_name); private val ll_info get() = v(R.id.ll_info)
    private val ll_add_playlist get() = v(R.id.ll_add_playlist); private val ll_play get() = v(R.id.ll_play)
    private val rl_videolayout get() = v(R.id.rl_videolayout); private val ll_download get() = v(R.id.ll_download)
    private val ivBackdrop get() = v(R.id.ivBackdrop); private val iv_play get() = v(R.id.iv_play)
    private val ll_watch_tailler get() = v(R.id.ll_watch_tailler); private val ivBack get() = v(R.id.ivBack)
    private val ll_heart_favourite get() = v(R.id.ll_heart_favourite); private val progress get() = v(R.id.progress)
    private val ll_inner_detail get() = v(R.id.ll_inner_detail); private val progress_relatedVideos get() = v(R.id.progress_relatedVideos)
    private val tv_no_related_movies_found get() = v(R.id.tv_no_related_movies_found); private val tv_related_movies get() = v(R.id.tv_related_movies)
    private val ll_relatedVideos get() = v(R.id.ll_relatedVideos); private val rl_ads get() = v(R.id.rl_ads) as ViewGroup?
    private val tv_movie_name get() = v(R.id.tv_movie_name) as TextView?; private val recyclerView get() = v(R.id.recyclerView) as RecyclerView?


    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature must be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        applyTheme()
        prepareActivity()
        setContentView(R.layout.activity_movie_new_detail)
        rl_shadow?.background = getThemeShadow(this)

        Handler(Looper.getMainLooper())
        val intent = intent
        (intent.action)
        // A missing extras bundle or a missing "type" key both fall back to "movie".
        contentType = intent.extras?.getString("type") ?: "movie"
        movieModel = intent.extras?.getParcelable("model") as StreamDataModel?
        val id = intent.getStringExtra("category_id") ?: "-1"
        // Only "-3" from the intent is kept. Any other value, including a missing extra (read as
        // "-1"), is replaced by the model's playlistCategoryId for type "playlist", or by its
        // categoryId otherwise. A null model gives a null category.
        categoryId = if (id == "-3") id
        else{
            if (contentType == "playlist") movieModel?.playlistCategoryId
            else movieModel?.categoryId
        }

        // Both observers are bound to this activity's lifecycle. They receive the results of the
        // view model calls made in populateDetails.
        movieSeriesViewModel.streamData.observe(this, MultiScreenCallback(this, 3))
        movieSeriesViewModel.isError.observe(
            this,LiveDataObserver(
                this,5
        ))
        populateDetails()

        // The detail panel starts hidden, which matches detailVisible being false.
        ll_detail?.gone()
        rl_movie_name?.setOnClickListener(this)
        ll_info?.setOnClickListener(this)
        ll_add_playlist?.setOnClickListener(this)
        ll_play?.setOnClickListener(this)
        rl_videolayout?.setOnClickListener(this)
        ll_download?.setOnClickListener(this)
        ivBackdrop?.setOnClickListener(this)
        iv_play?.setOnClickListener(this)
        ll_watch_tailler?.setOnClickListener(this)
        ivBack?.setOnClickListener(this)
        ll_heart_favourite?.setOnClickListener(this)
        rl_shadow?.background = getThemeShadow(this)

        // The add-to-playlist button is shown only when AppFlags.isAutoPlay is set.
        if (!AppFlags.isAutoPlay)
            ll_add_playlist?.gone()
    }

    // Picks a destination folder, then queues the stream with the system DownloadManager. The
    // public Downloads folder is used first if it exists. A "Go IPTV" folder at the external
    // storage root overrides it if that folder exists or can be made, and its "Downloads"
    // subfolder overrides that in turn. For example, if "Go IPTV" exists but the subfolder cannot
    // be created, files go to "Go IPTV" itself.
    private fun startDownload() {
        val downloadsDir =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath)

        if (downloadsDir.exists()) {
            downloadPath = downloadsDir.absolutePath
        }

        val file = File(Environment.getExternalStorageDirectory(), "Go IPTV")

        if (file.exists()) {
            downloadPath = file.absolutePath
            downloadFile = File(Environment.getExternalStorageDirectory().toString() + "/Go IPTV", "Downloads")
            if(!downloadFile!!.exists()){
                if(downloadFile!!.mkdirs())
                    downloadPath = downloadFile!!.absolutePath
            }
            else {
                downloadPath = downloadFile!!.absolutePath
            }
        } else {
            // When "Go IPTV" can be neither found nor created, downloadPath keeps the public
            // Downloads path, or the value from an earlier call.
            if(file.mkdirs()){
                downloadPath = file.absolutePath
                downloadFile = File(Environment.getExternalStorageDirectory().toString() + "/Go IPTV", "Downloads")
                if(!downloadFile!!.exists()){
                    if(downloadFile!!.mkdirs())
                        downloadPath = downloadFile!!.absolutePath
                }
                else {
                    downloadPath = downloadFile!!.absolutePath
                }
            }
        }
        val url = buildStreamUrl(movieModel)
        try {

            val downloadmanager =
                this.getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            val uri = Uri.parse(url)
            val request = DownloadManager.Request(uri)

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

            // The file name is the trimmed name, a dot and the extension. For example, a name of "
            // Heat " with extension "mp4" gives "Heat.mp4", and a null name gives ".mp4". A null
            // movieModel throws inside this try block and ends in the error toast.
            request.setDestinationUri(Uri.fromFile(File(
                downloadPath,
                (movieModel!!.name ?: "").trim() + '.' + movieModel!!.extension
            )))
            downloadmanager.enqueue(request)
        } catch (e: Exception) {
            Toast.makeText(
                this,
                "Error : Sorry we can't Download this video",
                Toast.LENGTH_SHORT
            ).show()

        }
    }

    // Fills the screen from movieModel. It sets the title, asks the view model for the favourite
    // state, loads related streams into the horizontal list or shows the empty message, and then
    // rebuilds the backdrop slider. A progress view is shown and the inner detail is hidden at the
    // start.
    fun populateDetails() {
        iv_play?.isFocusable = true
        iv_play?.requestFocus()
        iv_play?.requestFocusFromTouch()


        tv_movie_name?.text = movieModel?.name ?: ""

        movieModel?.let { movieSeriesViewModel.checkIsFavouriteTask(it) }

        progress?.visible()
        ll_inner_detail?.gone()

        // Focus was just requested on iv_play, so this later request leaves ivBack focused.
        // onResume then moves focus to ll_play.
        ivBack?.isFocusable = true
        ivBack?.requestFocus()
        ivBack?.requestFocusFromTouch()

        progress_relatedVideos?.visible()
        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.setHasFixedSize(false)

        // Reads one page of streams for the same category and type. The list object is kept so
        // that the current movie can be removed from it.
        relatedMovies = streamDataBase.getStreamsPage(categoryId,contentType,15,"movie")

        // The current movie is not listed among its related movies
        val movies = relatedMovies
        if (!movies.isNullOrEmpty()) {
            for (stream in movies) {
                // Only the first matching stream is removed. The loop stops straight after
                // removing it, which avoids a ConcurrentModificationException from changing the
                // list while iterating over it. This line is reached only with a non-empty list,
                // where movieModel is dereferenced without a null check.
                if (stream.streamId == movieModel!!.streamId) {
                    relatedMovies?.remove(stream)
                    break
                }
            }
        }

        if (!relatedMovies.isNullOrEmpty()) {
            progress_relatedVideos?.gone()
            recyclerView?.visible()
            tv_no_related_movies_found?.gone()
            recyclerView?.let { LayoutHelper.setLayoutManager(0, false, it) }
            tv_related_movies?.visible()
            recyclerView?.visible()
            // The adapter receives the same list object that is held in relatedMovies.
            val streamAdapter = StreamAdapter(
                relatedMovies!!,
                this,
                contentType,
                categoryId,
                false,
                popUpHelper = popUpHelper,
            )
            recyclerView?.adapter = streamAdapter
        } else {
            ll_relatedVideos?.gone()
            tv_related_movies?.gone()
            recyclerView?.gone()
            tv_no_related_movies_found?.visible()
            progress_relatedVideos?.gone()
        }

        // Clearing first keeps repeated calls from stacking duplicate URLs. The slider is built
        // only when a backdrop exists, but the backdrop request goes to the view model for any
        // non-null model.
        imageUrls.clear()
        val model = movieModel
        if (model != null) {
            if (!model.backdrop.isNullOrEmpty()) {
                imageUrls.add(movieModel?.backdrop!!)
                setupImageSlider()
            }
            movieSeriesViewModel.hitMovieDetailBackdrop(model)
        }


    }

    // Below Android M, storage access is granted at install time, so the download starts directly.
    // On M and later, write and read access are requested together under code 101 unless write
    // access is already granted.
    fun checkStoragePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                startDownload()
            }
            else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    101
                )
            }
        } else {
            startDownload()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from any activity started with code 101 runs the check again. That check
        // downloads if access is now granted or asks for it again.
        if (requestCode == 101) {
            checkStoragePermission()
        }
    }

    // On every resume, focus moves to the play button and ads are loaded into rl_ads.
    override fun onResume() {
        super.onResume()
        ll_play?.isFocusable = true
        ll_play?.requestFocus()
        ll_play?.requestFocusFromTouch()
        this.loadAds(rl_ads)
    }

    override fun onBackPressed() {
        detailVisible = false
        favourite = false
        super.onBackPressed()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
            R.id.iv_play, R.id.ll_play, R.id.rl_videolayout -> {
                val model = movieModel
                // Playback needs a non-null model and isOfficialApp. It also needs the "isActive"
                // preference, which counts as true when it is missing or when the preferences
                // object is null.
                if(model != null && isOfficialApp()){
                    if (AppSettings.preferences?.getBoolean("isActive",true) ?: true)
                        playStreamWithCast(this, model, categoryId, contentType)
                }
            }

            R.id.ll_info, R.id.rl_movie_name -> {
                if (!detailVisible) {
                    ll_detail?.visible()
                    detailVisible = true
                } else {
                    ll_detail?.gone()
                    detailVisible = false
                }
            }

            R.id.ll_add_playlist -> {
                movieModel?.let { dialogManager.showPlaylistDialog(this, it, null, null) }
            }
            R.id.ll_download -> {
                // Asks for confirmation first. "No" is handled by DialogCancelListener and "yes"
                // by DownloadClickListener, which is given this activity.
                val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
                    .setCancelable(true)
                    .setTitle("Download")
                    .setMessage("Do you want to download " + (movieModel?.name ?: "") + "  movie")
                    .setNegativeButton("No", DialogCancelListener())
                    .setPositiveButton("yes", DownloadClickListener(this, 1))
                builder.show()
            }
            R.id.ll_watch_tailler -> {
                // A null or empty trailer id shows the no-trailer toast. Otherwise the id is
                // passed to YouTubePlayerActivity under "youtube_trailer".
                val youtubeTrailer = movieModel?.youtubeTrailer ?: ""
                if (youtubeTrailer.isEmpty()) {
                    ToastUtils.showToast(
                        this@MovieDetailActivity.resources.getString(R.string.no_trailer_error),
                        3000, 3
                    )
                } else {
                    val intent = Intent(this, YouTubePlayerActivity::class.java)
                    intent.putExtra("youtube_trailer", youtubeTrailer)
                    startActivity(intent)
                }
            }

            R.id.ll_heart_favourite -> {
                // The model is passed even when it is null.
                movieSeriesViewModel.movieSeriesFavCoroutine(favourite, movieModel)
            }
        }
    }

    companion object {
        const val defaultIndex = 0
    }


    // Moves the slider one page forward with animation. It stays put on the last page and only
    // logs there. For example, with 3 images, position 1 moves to 2, and position 2 only logs. Any
    // exception is printed rather than thrown.
    fun scrollToNextPage(position: Int) {
        try {
            if (imageUrls.isNotEmpty()) {
                if (position == imageUrls.size - 1) {
                    Log.i("MovieDetailActivity", position.toString())
                } else {
                    val newPosition = position + 1
                    if (newPosition < imageUrls.size) {
                        val viewPager = findViewById<ViewPager>(R.id.viewPager)
                        viewPager?.setCurrentItem(newPosition, true)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Builds a new pager adapter on each call from imageUrls and the backdrop. It then sets the
    // zoom transformer and attaches the dot indicator, if that view exists. Failures are only
    // printed.
    fun setupImageSlider() {
        try {
            val viewPager = findViewById<ViewPager>(R.id.viewPager)
            if (viewPager != null) {
                val adapter =
                    ImagePagerAdapter(this@MovieDetailActivity, imageUrls, movieModel?.backdrop)

                viewPager.adapter = adapter
                val transformer = ZoomPageTransformer()
                viewPager.setPageTransformer(true, transformer)
                val scrollingPagerIndicator = findViewById<ScrollingPagerIndicator>(R.id.indicator)
                scrollingPagerIndicator?.attachToPager(viewPager, ViewPagerAttacher())
                viewPager.adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Handles only request code 101. Only the first result, which is the write permission, decides
    // whether the download starts.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload()
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // After a denial where the system says no rationale should be shown, a dialog
                    // with a "Grant" button appears. If a rationale may be shown, nothing happens.
                    if (permissions.isNotEmpty() && !shouldShowRequestPermissionRationale(permissions[0])) {
                        val builder: AlertDialog.Builder =
                            AlertDialog.Builder(this)
                                .setCancelable(true)
                                .setTitle("Download")
                                .setMessage("Do you want to download " + (movieModel?.name ?: "") + "  movie")
                                .setNegativeButton("cancel", PermissionCancelListener())
                                .setPositiveButton("Grant", PermissionDialogClickListener(this, 1))
                        builder.show()
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies full-screen mode using the orientation from the current resources.
        setFullScreen(resources.configuration.orientation, this)
    }

}
