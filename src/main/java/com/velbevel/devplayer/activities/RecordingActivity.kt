/*
 * Shows the device's recordings in a list or grid, after the user grants storage read access. On
 * create it wires the toolbar and search, then either checks the permission or hands off to
 * Check123Activity and closes. loadRecordings runs ContentLoader on an io thread and handles its
 * Boolean result on the main thread, building a new FileAdapter over fileList each time. The
 * "videodetailviewtype" preference picks list or grid and is read in three places: setupViews,
 * loadRecordings and the click handler. The search box filters through whichever adapter is
 * current. Permission denials show either an in-app prompt or a layout that leads to system
 * settings.
 */
package com.velbevel.devplayer.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.goiptv.R
import com.velbevel.ndplayer.models.FileModel
import app.ui.BaseActivity2
import ui.ContentLoader
import ui.RecordingItemListener
import app.utils.CustomToast
import app.utils.applyTheme
import app.utils.isOfficialApp
import app.utils.loadSorryImage
import app.localmedia.adapters.FileAdapter
import recycler.RecyclerViewUtils
import prefs.AppPrefs
import dialogs.SortDialog
import callbacks.OnSortSelectedListener
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecordingActivity : BaseActivity2(), View.OnClickListener {

    /**
     * Read when a load succeeds. The list is shown only when this is non-null and non-empty;
     * otherwise the no-data layout appears.
     */
    var fileList: ArrayList<FileModel>? = null
    /**
     * Replaced on every successful load. It stays null until the first one, so search and cancel
     * actions do nothing before then.
     */
    var adapter: FileAdapter? = null
    /**
     * Opens the app's system settings page. When the user comes back, for any result, it checks
     * the permission again so the list can load without restarting the activity.
     */
    val settingsLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        checkStoragePermission()
    }

    companion object {
        /**
         * Used as the index of the first requested permission in onRequestPermissionsResult.
         */
        const val ZERO = 0

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before setContentView so the inflated layout picks up the chosen theme.
        applyTheme(this)

        setContentView(R.layout.activity_recording)

        findViewById<TextView>(R.id.tv_title)?.setText(getString(R.string.recording))

        setupViews()

        findViewById<ImageView>(R.id.iv_list_view)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_grid_view)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_search_cancel)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_search)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_sort)?.setOnClickListener(this)

        // Only the branch where isOfficialApp returns true loads recordings. Otherwise this screen
        // is replaced by Check123Activity and never shows its content.
        if (isOfficialApp()) {
            checkStoragePermission()
        } else {
            startActivity(Intent(this, Check123Activity::class.java))
            finish()
        }

        // Set after the shared listener above, so this lambda handles ivBack taps and sends them
        // to the back dispatcher.
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

    }

    fun checkStoragePermission() {
        // Below Android M, permissions are granted at install, so it loads at once. On newer
        // versions only READ_EXTERNAL_STORAGE decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadRecordings()
        } else {
            // Request code 200 is matched in onRequestPermissionsResult. The order here puts WRITE
            // first, which is what permissions[ZERO] refers to there.
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), 200
            )
        }
    }

    /**
     * Always hides the progress layout. When true it shows the list; when false it shows the
     * no-data layout with the sorry image instead.
     */
    fun showRecordings(isSuccess: Boolean) {
        findViewById<LinearLayout>(R.id.ll_progress)?.visibility = View.GONE

        if (isSuccess) {
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_data_found)?.visibility =
                View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_no_data_found)?.visibility =
                View.VISIBLE
            loadSorryImage(this, findViewById(R.id.gifImage))
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
        }
    }

    fun setupViews() {
        findViewById<LinearLayout>(R.id.ll_toolbar_option)?.visibility = View.VISIBLE
        // A true value means grid mode. The button for the other mode is the one left visible, so
        // it acts as the toggle.
        if (AppPrefs.prefs?.getBoolean("videodetailviewtype", false) ?: false) {
            findViewById<ImageView>(R.id.iv_grid_view)?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_list_view)?.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_grid_view)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_list_view)?.visibility = View.GONE
        }

        findViewById<EditText>(R.id.et_search)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Filters on every keystroke through the current adapter's FileFilter. Typing before
            // any adapter exists has no effect.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                adapter?.let {
                    it.FileFilter().filter(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    fun loadRecordings() {
        // Each call starts a new subscription. The Disposable is not kept, so a load in progress
        // is not cancelled when a reload is triggered.
        Observable.create(ContentLoader(this, 0)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                // Runs at subscribe time on the calling thread, which is the main thread here. It
                // shows the spinner and hides both content states.
                override fun onSubscribe(d: Disposable) {
                    findViewById<LinearLayout>(R.id.ll_progress)?.visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_no_data_found)?.visibility =
                        View.GONE
                }

                override fun onNext(mList: Any) {
                    // A false result, or an empty fileList after a true result, both end in the
                    // no-data state.
                    if (mList as Boolean) {
                        showRecordings(true)
                        if (fileList != null && fileList!!.size > 0) {
                            if (!(AppPrefs.prefs?.getBoolean(
                                    "videodetailviewtype",
                                    false
                                ) ?: false)
                            ) {
                                findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
                                    LinearLayoutManager(
                                        this@RecordingActivity,
                                        LinearLayoutManager.VERTICAL,
                                        false
                                    )
                            } else {
                                // The column count is the screen width in dp divided by 180, plus
                                // one. For example, 1080 px at density 3.0 gives 360 dp, then 2,
                                // so 3 columns.
                                val displayMetrics =
                                    this@RecordingActivity.resources.displayMetrics
                                val dpWidth = displayMetrics.widthPixels / displayMetrics.density
                                val columns = (dpWidth / 180).toInt()
                                findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
                                    GridLayoutManager(this@RecordingActivity, columns + 1)
                            }
                            findViewById<RecyclerView>(R.id.recyclerView)?.let {
                                RecyclerViewUtils.applyItemDecoration(it, 1)
                            }
                            val recordingItemListener =
                                RecordingItemListener(this@RecordingActivity)
                            // A new adapter replaces the old one. Any active search text is not
                            // reapplied to it.
                            adapter = FileAdapter(
                                this@RecordingActivity,
                                fileList!!,
                                "video",
                                recordingItemListener
                            )
                            findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
                        } else {
                            showRecordings(false)
                        }
                    } else {
                        showRecordings(false)
                    }
                }

                // Any loader failure is logged and shown as the no-data state.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    showRecordings(false)
                }

                // Hides the spinner again in case onNext was never called.
                override fun onComplete() {
                    findViewById<LinearLayout>(R.id.ll_progress)?.visibility = View.GONE
                }
            })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_grant -> {
                try {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", packageName, null)
                    // The toast is shown right after the launch, so it appears while the settings
                    // screen opens.
                    settingsLauncher.launch(intent, null)
                    CustomToast.makeCustomToast(
                        AppActivity.getAppContext(),
                        getString(R.string.grant_the_permission),
                        2000,
                        0
                    ).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.iv_list_view -> {
                // Saving false selects list mode. setupViews then swaps the toggle icons, and
                // loadRecordings rebuilds the layout manager and adapter to match.
                AppPrefs.editor?.putBoolean("videodetailviewtype", false)?.apply()
                setupViews()
                loadRecordings()
            }

            R.id.iv_grid_view -> {
                AppPrefs.editor?.putBoolean("videodetailviewtype", true)?.apply()
                setupViews()
                loadRecordings()
            }

            R.id.btn_ok -> {
                checkStoragePermission()
            }

            // Closing the search restores the normal app bar and clears both the filter and the
            // text. Clearing the text also fires onTextChanged with an empty string.
            R.id.iv_search_cancel, R.id.ivBack -> {
                findViewById<RelativeLayout>(R.id.rl_appbar)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_search_appbar)?.visibility = View.GONE
                adapter?.let {
                    it.FileFilter().filter("")
                }
                findViewById<EditText>(R.id.et_search)?.setText("")
            }

            R.id.iv_search -> {
                findViewById<RelativeLayout>(R.id.rl_appbar)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_search_appbar)?.visibility = View.VISIBLE
            }

            // The dialog starts on the saved sort index (0 if none). A choice is stored under
            // "videodetailsort", then the list reloads.
            R.id.iv_sort -> {
                SortDialog.show(
                    this@RecordingActivity,
                    AppPrefs.prefs?.getInt("videodetailsort", 0) ?: 0,
                    object : OnSortSelectedListener {
                        override fun onSortSelected(sort: Int) {
                            AppPrefs.editor?.putInt("videodetailsort", sort)
                            AppPrefs.editor?.apply()
                            loadRecordings()
                        }
                    })
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // The outcome depends only on the READ_EXTERNAL_STORAGE result, looked up by its
            // position in the permissions requested in checkStoragePermission.
            200 -> if (grantResults.getOrNull(permissions.indexOf(Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED) {
                loadRecordings()
            } else {
                // Android returns false from shouldShowRequestPermissionRationale after a
                // permanent denial. In that case the settings route is shown, since the system
                // dialog will not appear again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.isNotEmpty() && !shouldShowRequestPermissionRationale(
                        permissions[ZERO]
                    )
                ) {
                    findViewById<LinearLayout>(R.id.ll_permission_required)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_setting_permission)?.visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_appbar)?.visibility = View.VISIBLE
                } else {
                    // Otherwise the user can still be asked in-app, so the plain
                    // permission-required layout is shown.
                    findViewById<LinearLayout>(R.id.ll_appbar)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_setting_permission)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_permission_required)?.visibility =
                        View.VISIBLE
                }
            }
        }
    }

    /**
     * Ad containers are hidden each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        hideLayouts(findViewById(R.id.rl_ads), findViewById(R.id.rl_ads2))
    }
}
