/*
 * Screen that lists the files of one folder named by intent extras and shows them as a list or a
 * grid, depending on the "videodetailviewtype" preference. The search bar filters through the
 * adapter's FileFilter, and the sort dialog saves its choice under "videodetailsort". onCreate
 * reads the extras and wires up the toolbar. loadFiles runs on every onResume, on a sort choice
 * and on a view-mode change. It runs a FileLoader through RxJava and, when the loader reports
 * true, builds a fresh layout manager and FileAdapter over fileList.
 */
package com.velbevel.ndplayer.activities

import app.localmedia.adapters.FileAdapter
import callbacks.OnSortSelectedListener
import com.velbevel.goiptv.R
import com.velbevel.ndplayer.models.FileModel
import dialogs.SortDialog
import app.detail.FileItemListener
import prefs.AppPrefs
import recycler.RecyclerViewUtils
import app.ui.ActivityClickListener
import app.ui.BaseActivity
import ui.FileLoader
import app.utils.loadSorryImage
import app.utils.applyTheme

class DetailActivity : BaseActivity(), android.view.View.OnClickListener {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Position that each newly built layout manager scrolls to in loadFiles. This class only reads
     * it, so it stays 0 unless something else sets it.
     */
    var scrollPosition: Int = 0

    /**
     * Source list for the adapter. loadFiles reads it after the loader reports true, and when it
     * is null or empty the no-data layout is shown instead.
     */
    var fileList: ArrayList<FileModel>? = null
    var filteredList: List<FileModel>? = null

    var adapter: FileAdapter? = null
    /**
     * Passed to FileAdapter. "type_video" is both the initial value and the fallback when the
     * extra is missing.
     */
    var type: String = "type_video"
    /**
     * After onCreate this always ends with "/", for example "/sdcard/Movies" becomes
     * "/sdcard/Movies/".
     */
    var folderPath: String? = ""
    var folderName: String = ""

    override fun onCreate(savedDragState: android.os.Bundle?) {
        super.onCreate(savedDragState)
        applyTheme(this)
        setContentView(R.layout.activity_detail)
        findViewById<android.widget.ImageView>(R.id.iv_list_view)?.setOnClickListener(this)
        findViewById<android.widget.ImageView>(R.id.iv_grid_view)?.setOnClickListener(this)
        findViewById<android.widget.ImageView>(R.id.ivBack)?.setOnClickListener(this)
        findViewById<android.widget.ImageView>(R.id.iv_search_cancel)?.setOnClickListener(this)
        findViewById<android.widget.ImageView>(R.id.iv_search)?.setOnClickListener(this)
        findViewById<android.widget.ImageView>(R.id.iv_sort)?.setOnClickListener(this)
        // setOnClickListener keeps only one listener per view, so for ivBack this
        // ActivityClickListener replaces the activity listener set a few lines above.
        findViewById<android.widget.ImageView>(R.id.ivBack)?.setOnClickListener(ActivityClickListener(this, 14))
        type = intent.getStringExtra("type") ?: "type_video"
        folderName = intent.getStringExtra("folder_name") ?: ""
        folderPath = intent.getStringExtra("folder_path") ?: ""
        folderPath = ("$folderPath/")
        findViewById<android.widget.TextView>(R.id.tv_title)?.text = folderName

        setupSearchAndView()
    }

    override fun onResume() {
        super.onResume()
        // Reloading in onResume refreshes the list each time the screen comes back to the
        // foreground, and the ad container is reloaded at the same time.
        loadFiles()
        loadAds(findViewById<android.widget.RelativeLayout>(R.id.rl_ads))
    }

    /**
     * Always hides the progress layout. true shows the RecyclerView, and false shows the no-data
     * layout with its image and hides the RecyclerView.
     */
    fun showContent(value: Boolean) {
        findViewById<android.widget.LinearLayout>(R.id.ll_progress)?.visibility = android.view.View.GONE
        if (value) {
            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)?.visibility = android.view.View.VISIBLE
            findViewById<android.view.View>(R.id.includeNoDataLayout)?.visibility = android.view.View.GONE
        } else {
            findViewById<android.view.View>(R.id.includeNoDataLayout)?.visibility = android.view.View.VISIBLE
            loadSorryImage(this, findViewById<android.widget.ImageView>(R.id.gifImage))
            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)?.visibility = android.view.View.GONE
        }
    }

    /**
     * Shows the button for the mode that is not active: list mode shows the grid button, and grid
     * mode shows the list button. It is called again after each mode toggle so the buttons follow
     * the saved preference.
     */
    fun setupSearchAndView() {
        findViewById<android.widget.LinearLayout>(R.id.ll_toolbar_option)?.visibility = android.view.View.VISIBLE

        // Comparing with != true makes a missing preference, or a null AppPrefs.prefs, count as
        // list mode.
        if (AppPrefs.prefs?.getBoolean("videodetailviewtype", false) != true) {
            findViewById<android.widget.ImageView>(R.id.iv_grid_view)?.visibility = android.view.View.VISIBLE
            findViewById<android.widget.ImageView>(R.id.iv_list_view)?.visibility = android.view.View.GONE
        } else {
            findViewById<android.widget.ImageView>(R.id.iv_grid_view)?.visibility = android.view.View.GONE
            findViewById<android.widget.ImageView>(R.id.iv_list_view)?.visibility = android.view.View.VISIBLE
        }

        findViewById<android.widget.EditText>(R.id.et_search)?.addTextChangedListener(object :
            android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Filters on each keystroke. Before the first successful load the adapter is null,
                // so typing has no effect.
                adapter?.let { it.FileFilter().filter(s.toString()) }
            }

            override fun afterTextChanged(s: android.text.Editable) {
            }
        })
    }

    fun loadFiles() {
        val folderLoader = FileLoader(this, 2)
        // The loader runs on the io scheduler, and results are delivered on the main thread, which
        // touches views.
        io.reactivex.Observable.create(folderLoader)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Any> {
                // Runs on subscription: the progress layout is shown and both the list and the
                // no-data layout are hidden until a result arrives.
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    findViewById<android.widget.LinearLayout>(R.id.ll_progress)?.visibility = android.view.View.VISIBLE
                    findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)?.visibility = android.view.View.GONE
                    findViewById<android.view.View>(R.id.includeNoDataLayout)?.visibility = android.view.View.GONE
                }

                override fun onNext(folders: Any) {
                    // The loader emits a Boolean. false goes straight to the no-data view.
                    if (folders as Boolean) {
                        showContent(true)
                        // showContent(true) has already run, so an empty or null fileList switches
                        // the view back to the no-data layout.
                        if (fileList.isNullOrEmpty()) {
                            showContent(false)
                        } else {
                            val manager: androidx.recyclerview.widget.LinearLayoutManager

                            // The same preference as in setupSearchAndView picks the layout
                            // manager, so the buttons and the list stay in the same mode.
                            if (AppPrefs.prefs?.getBoolean("videodetailviewtype", false) != true) {
                                manager =
                                    androidx.recyclerview.widget.LinearLayoutManager(this@DetailActivity, androidx.recyclerview.widget.RecyclerView.VERTICAL, false)
                                findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)?.layoutManager = manager

                                manager.recycleChildrenOnDetach = true
                                manager.scrollToPosition(scrollPosition)
                            } else {
                                val displayMetrics =
                                    this@DetailActivity.resources.displayMetrics
                                // Screen width converted from pixels to dp.
                                val dpWidth = displayMetrics.widthPixels / displayMetrics.density
                                // One grid column per 180dp of screen width, plus one
                                val columnsCount = (dpWidth / 180).toInt() + 1
                                // GridLayoutManager is a subclass of LinearLayoutManager, which
                                // lets both branches assign to the same manager variable.
                                manager =
                                    androidx.recyclerview.widget.GridLayoutManager(this@DetailActivity, columnsCount)
                                findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)?.layoutManager = manager

                                manager.recycleChildrenOnDetach = true
                                manager.scrollToPosition(scrollPosition)
                            }

                            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)?.let {
                                RecyclerViewUtils.applyItemDecoration(it, 1)
                            }

                            // A new adapter is built on every load. The !! cannot fail here
                            // because the isNullOrEmpty check above has already excluded null.
                            adapter = FileAdapter(this@DetailActivity, fileList!!, type,
                                FileItemListener(this@DetailActivity))
                            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)?.adapter = adapter
                        }
                    } else {
                        showContent(false)
                    }
                }

                // The stack trace is printed and the no-data view is shown. No retry is attempted.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    showContent(false)
                }

                // Hides the progress layout once the loader finishes; showContent has usually
                // hidden it already in onNext.
                override fun onComplete() {
                    findViewById<android.widget.LinearLayout>(R.id.ll_progress)?.visibility = android.view.View.GONE
                }
            })
    }

    override fun onClick(v: android.view.View) {
        when (v.id) {
            // Swaps the normal app bar for the search bar. Filtering starts only when text is
            // typed.
            R.id.iv_search -> {
                findViewById<android.widget.RelativeLayout>(R.id.rl_appbar)?.visibility = android.view.View.GONE
                findViewById<android.widget.RelativeLayout>(R.id.rl_search_appbar)?.visibility = android.view.View.VISIBLE
            }

            R.id.iv_sort -> {
                // The saved sort choice, 0 when unset, is passed to the dialog. A new choice is
                // written to the preference before loadFiles runs again.
                val sort = AppPrefs.prefs?.getInt("videodetailsort", 0) ?: 0
                SortDialog.show(this, sort, object : OnSortSelectedListener {
                    override fun onSortSelected(which: Int) {
                        AppPrefs.editor?.putInt("videodetailsort", which)?.apply()

                        loadFiles()
                    }
                })
            }

            // Restores the normal app bar and clears the filter. setText("") also fires the
            // TextWatcher, which filters on "" once more.
            R.id.ivBack, R.id.iv_search_cancel -> {
                findViewById<android.widget.RelativeLayout>(R.id.rl_appbar)?.visibility = android.view.View.VISIBLE
                findViewById<android.widget.RelativeLayout>(R.id.rl_search_appbar)?.visibility = android.view.View.GONE

                adapter?.let { it.FileFilter().filter("") }
                findViewById<android.widget.EditText>(R.id.et_search)?.setText("")
            }

            // Saves grid mode, swaps the toggle buttons, and reloads so that loadFiles builds a
            // GridLayoutManager.
            R.id.iv_grid_view -> {
                AppPrefs.editor?.putBoolean("videodetailviewtype", true)?.apply()

                setupSearchAndView()
                loadFiles()
            }

            // Saves list mode, then reloads so that a vertical LinearLayoutManager replaces the
            // grid.
            R.id.iv_list_view -> {
                AppPrefs.editor?.putBoolean("videodetailviewtype", false)?.apply()

                setupSearchAndView()
                loadFiles()
            }
        }
    }
}
