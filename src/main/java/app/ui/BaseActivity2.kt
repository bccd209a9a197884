/*
 * Activity base that manages status bar and navigation bar appearance across lifecycle and
 * rotation, and caches view lookups. onStart colours the status bar from the theme's colorPrimary
 * and shows or hides it according to statusBarVisible. onResume then fills the time and date views
 * and can call updateStatusBar, so its result follows onStart's. findCachedView memoizes
 * findViewById results in views.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import app.utils.getCurrentDateFormatted
import app.utils.getCurrentTimeFormatted
import app.utils.getPrimaryDarkColor
import app.utils.isTablet
import app.utils.setFullScreen
import com.velbevel.goiptv.R

@Suppress("DEPRECATION")
open class BaseActivity2 : BaseActivity3() {
    /**
     * When true, onResume reapplies updateStatusBar for the current orientation on every resume.
     */
    var hideStatusBarOnResume = true
    /**
     * Read only in onStart: true clears FLAG_FULLSCREEN, false sets it.
     */
    var statusBarVisible = true

    /**
     * Keyed by view id and filled only by findCachedView, which adds entries but never removes
     * them.
     */
    @JvmField
    var views: MutableMap<Int, View> = LinkedHashMap()


    /**
     * Either layout may be null and is then skipped; the second defaults to null so a single
     * layout can be passed.
     */
    fun hideLayouts(layout: RelativeLayout?, layout1: RelativeLayout? = null) {
        layout?.visibility = View.GONE
        layout1?.visibility = View.GONE
    }

    /**
     * Tablets are left unchanged. On phones, landscape hides the status bar: through the insets
     * controller on API 30 and above, and through FLAG_FULLSCREEN below it. Portrait clears
     * fullscreen, shows the system UI and recolours the status bar.
     */
    fun updateStatusBar(orientation: Int) {
        if (!isTablet(this)) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.insetsController?.hide((WindowInsets.Type.statusBars()))
                } else {
                    /// Fullscreen
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                }
            } else {
                window?.run {
                    clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_VISIBLE)

                    // Change the status bar color using getPrimaryDarkColor
                    statusBarColor =
                        getPrimaryDarkColor(this@BaseActivity2)
                    clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
            }
        }
    }

    /**
     * Clears FLAG_TRANSLUCENT_STATUS, colours the navigation bar, then adds the translucent status
     * flag back and lets the layout extend behind the status bar.
     */
    @Suppress("NAME_SHADOWING")
    fun applyImmersiveMode() {
        try {
            val params: WindowManager.LayoutParams = window.attributes
            params.flags = params.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
            window?.let { window ->
                window.attributes = params
            }

            // Set the navigation bar color using getPrimaryDarkColor
            window?.let { window ->
                window.navigationBarColor =
                    getPrimaryDarkColor(this)
            }

            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE

            // Let the layout extend behind the status bar
            window?.decorView?.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    )
        } catch (e: Exception) {
            // Failures are printed and swallowed, and window changes that were already made stay
            // in place.
            e.printStackTrace()
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the new orientation so the fullscreen state follows each rotation.
        setFullScreen(newConfig.orientation, this)
    }


    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // A view missing from the layout yields null and is skipped; any exception is printed
        // rather than thrown.
        try {
            (findCachedView(R.id.tv_time) as TextView?)?.let { tv_time ->
                tv_time.text = getCurrentTimeFormatted()
            }
            (findCachedView(R.id.tv_date) as TextView?)?.let { tv_date ->
                tv_date.text = getCurrentDateFormatted()
            }
            if (hideStatusBarOnResume) {
                val orientation = resources.configuration.orientation
                updateStatusBar(orientation)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        window?.let {
            // Resolved with resolveRefs set to true, so data holds the final colour value rather
            // than a reference.
            val actionbarbackground = TypedValue()
            theme.resolveAttribute(R.attr.colorPrimary, actionbarbackground, true)
            it.statusBarColor = actionbarbackground.data
        }
        // Because onStart runs before onResume, updateStatusBar can override this flag straight
        // afterwards.
        if (statusBarVisible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    /** Finds a view by id and caches it for later lookups. */
    open fun findCachedView(id: Int): View? {
        // Only hits are stored, so an id not found now is looked up again on the next call. Once
        // found, later calls return the stored view without calling findViewById.
        var view = views[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                views[id] = view
            }
        }
        return view
    }
}
