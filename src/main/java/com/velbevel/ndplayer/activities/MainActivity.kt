/*
 * Hosts the player's main screen. On each start it either opens Check123Activity and closes, or
 * checks storage permissions and, once they are held, shows a video or audio list in
 * R.id.container. checkStoragePermission, onRequestPermissionsResult and onActivityResult share
 * request code 200, so a runtime prompt and a return from system settings both lead back to the
 * same check. MediaTypeState.type is the shared state here: 0 means video and 1 means audio. The
 * tab listeners set it, and selectMediaType reads it to pick the fragment and the tab look.
 */
package com.velbevel.ndplayer.activities

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import app.utils.DismissDialogTripleListener
import app.utils.FocusHighlightListener
import app.utils.applyTheme
import app.utils.isOfficialApp
import app.utils.setFullScreen

import adapter.StreamActionClickListener

import com.velbevel.devplayer.activities.Check123Activity
import com.velbevel.goiptv.R

import app.compat.ColorUtils
import fragments.MediaListFragment
import media.MediaTypeState
import androidx.core.app.ActivityCompat
import prefs.AppPrefs

class MainActivity : AppCompatActivity() {

    companion object {
        const val defaultCount = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
        setContentView(R.layout.activity_main)

        // Each tab sets MediaTypeState.type before calling selectMediaType, which reads that
        // value; swapping the two steps would load the previously chosen list.
        findViewById<LinearLayout>(R.id.ll_video).setOnClickListener {
            updateTabState(videoSelected = true, audioSelected = false)
            MediaTypeState.type = 0
            selectMediaType()
        }

        findViewById<LinearLayout>(R.id.ll_audio).setOnClickListener {
            updateTabState(videoSelected = false, audioSelected = true)
            MediaTypeState.type = 1
            selectMediaType()
        }

        // Opens this app's details page in system settings so permissions can be granted there.
        // Request code 200 makes onActivityResult run checkStoragePermission again on return.
        findViewById<Button>(R.id.btn_grant)?.setOnClickListener {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivityForResult(intent, 200)
        }

        findViewById<Button>(R.id.btn_ok)?.setOnClickListener {
            checkStoragePermission()
        }
    }

    override fun onResume() {
        super.onResume()
        setFullScreen(resources.configuration.orientation, this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Android calls this only for configuration changes the activity handles without being
        // recreated, so full screen is reapplied here for the new orientation.
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so a permission granted while the app was away is picked up on
        // return. When isOfficialApp() is false, the activity hands off and finishes, showing no
        // content or prompt.
        if (isOfficialApp()) {
            checkStoragePermission()
        }else{
            startActivity(Intent(this,Check123Activity::class.java))
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Only the first result decides the outcome, and checkStoragePermission requests
        // WRITE_EXTERNAL_STORAGE first. A denial with no rationale to show is treated as final and
        // reveals ll_setting_permission. Any other denial reveals ll_permission_required. The SDK
        // check guards shouldShowRequestPermissionRationale, which exists from API 23.
        if (requestCode == 200) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadMainContent()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.isNotEmpty() &&
                !shouldShowRequestPermissionRationale(permissions[0])
            ) {
                findViewById<View>(R.id.navigation)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_permission_required)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_setting_permission)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.toolbar)?.visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.toolbar)?.visibility = View.VISIBLE
                findViewById<View>(R.id.navigation)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_setting_permission)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_permission_required)?.visibility = View.VISIBLE
            }
        }
    }

    fun replaceFragment(fragment: Fragment) {
        // The enter and exit slides apply to this replace, and the zeros leave pops unanimated.
        // Nothing is added to the back stack, so Back does not undo it. commit() schedules the
        // swap instead of running it at once.
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.slide_to_right, R.anim.slide_from_right,
                0, 0
            )
            replace(R.id.container, fragment)
            commit()
        }
    }

    /**
     * The two flags are applied independently to the icon, label color and tab background, so true
     * for both highlights both tabs. Selected labels turn colorWhite and the others colorAccent.
     */
    fun updateTabState(videoSelected: Boolean, audioSelected: Boolean) {
        findViewById<ImageView>(R.id.iv_video)?.setImageDrawable(
            ColorUtils.DrawableLoader.getDrawable(
                this, if (videoSelected) R.drawable.ic_video_selected else R.drawable.ic_video_unselected
            )
        )
        findViewById<ImageView>(R.id.iv_audio)?.setImageDrawable(
            ColorUtils.DrawableLoader.getDrawable(
                this, if (audioSelected) R.drawable.ic_audio_selected else R.drawable.ic_audio_unselected
            )
        )
        findViewById<TextView>(R.id.tvAudio)?.setTextColor(
            if (audioSelected) ColorUtils.getColor(this, R.color.colorWhite) else ColorUtils.getColor(this, R.color.colorAccent)
        )
        findViewById<TextView>(R.id.tvVideo)?.setTextColor(
            if (videoSelected) ColorUtils.getColor(this, R.color.colorWhite) else ColorUtils.getColor(this, R.color.colorAccent)
        )
        findViewById<LinearLayout>(R.id.ll_video)?.background = ColorUtils.DrawableLoader.getDrawable(
            this, if (videoSelected) R.drawable.shape_drawer_left_sold else R.drawable.shape_drawer_left
        )
        findViewById<LinearLayout>(R.id.ll_audio)?.background = ColorUtils.DrawableLoader.getDrawable(
            this, if (audioSelected) R.drawable.shape_drawer_right_sold else R.drawable.shape_drawer_right
        )
    }

    fun loadMainContent() {
        findViewById<LinearLayout>(R.id.ll_permission_required)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_setting_permission)?.visibility = View.GONE
        findViewById<View>(R.id.navigation)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.toolbar)?.visibility = View.GONE

        // Counts calls to this method, starting from 1 when the key is unset. The nth call reads n
        // and stores n + 1, so the read exceeds 80 from the 81st call on, and the dialog shows
        // then and on every later call. If AppPrefs.preferences is null, the read is always 1.
        val rateUsCount = AppPrefs.preferences?.getInt("RateUsCount", 1) ?: 1
        if (rateUsCount > 80) {
            Dialog(this).apply {
                // The animation and the no-title feature are set before setContentView, because
                // requestWindowFeature must come before any content is added.
                window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.app_rateus_alert)
                setCanceledOnTouchOutside(false)
                if (window != null) {
                    // Inside apply, findViewById and this refer to the dialog, while
                    // this@MainActivity is the activity. The !! calls throw if app_rateus_alert
                    // lacks either button.
                    val btnPositive = findViewById<Button>(R.id.btn_positive)
                    btnPositive?.text = getString(R.string.ok)
                    btnPositive!!.setOnClickListener(StreamActionClickListener(this@MainActivity, this, 9))

                    val btnNegative = findViewById<Button>(R.id.btn_negative)
                    btnNegative!!.setOnClickListener(DismissDialogTripleListener(this, 2))

                    btnPositive.setOnFocusChangeListener(FocusHighlightListener(btnPositive,this@MainActivity))
                    btnNegative.setOnFocusChangeListener(FocusHighlightListener(btnNegative,this@MainActivity))

                    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    show()
                }
            }
        }

        AppPrefs.editor?.putInt("RateUsCount", rateUsCount + 1)
        AppPrefs.editor?.apply()
        selectMediaType()
    }

    fun checkStoragePermission() {
        // Below Android M, permissions are granted at install, so the content loads at once. From
        // M on, both read and write storage must be held. Otherwise the navigation is hidden and
        // the answer arrives in onRequestPermissionsResult with code 200.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val hasPermission = checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED

            if (hasPermission) {
                loadMainContent()
            } else {
                findViewById<View>(R.id.navigation)?.visibility = View.GONE
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                    200
                )
            }
        } else {
            loadMainContent()
        }
    }

    fun selectMediaType() {
        // Only 0 and 1 are handled, and any other value leaves the screen unchanged. Each branch
        // puts a new MediaListFragment in the container, so tapping a tab reloads the list even
        // when that tab is already selected.
        when (MediaTypeState.type) {
            0 -> {
                MediaTypeState.type = 0
                findViewById<ImageView>(R.id.iv_audio)?.setImageResource(R.drawable.ic_audio_unselected)
                findViewById<ImageView>(R.id.iv_video)?.setImageResource(R.drawable.ic_video_selected)
                replaceFragment(MediaListFragment.newInstance("type_video"))
                updateTabState(videoSelected = true, audioSelected = false)
            }
            1 -> {
                MediaTypeState.type = 1
                findViewById<ImageView>(R.id.iv_audio)?.setImageResource(R.drawable.ic_audio_selected)
                findViewById<ImageView>(R.id.iv_video)?.setImageResource(R.drawable.ic_video_unselected)
                replaceFragment(MediaListFragment.newInstance("type_audio"))
                updateTabState(videoSelected = false, audioSelected = true)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 200 here comes from the settings page opened by btn_grant. resultCode is not used,
        // and the permission state itself is checked again.
        if (requestCode == 200) {
            checkStoragePermission()
        }
    }
}
