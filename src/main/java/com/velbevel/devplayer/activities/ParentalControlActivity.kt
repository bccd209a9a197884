/*
 * Puts the parental settings behind a password dialog. Only after it is confirmed does it build
 * the category tabs and the password-update tab. Cancelling the dialog goes through the same
 * onBackPressed as the back arrow. When CategoryFragment reports it has loaded, onBackPressed
 * returns RESULT_OK to the caller.
 */
package com.velbevel.devplayer.activities

import adapter.TabPagerAdapter
import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velbevel.goiptv.R
import com.google.android.material.tabs.TabLayout
import app.ui2.CategoryFragment
import app.ui2.UpdateParentalPasswordFragment
import callbacks.DialogDismissCallback
import app.prefs.AppSettings
import app.prefs.ParentalControlDb as ParentalControlDataBase
import app.ui.BaseActivity as ParentalBaseActivity
import app.utils.applyTheme
import app.utils.showParentalPasswordDialog

class ParentalControlActivity : ParentalBaseActivity() {

    /**
     * onCreate reads this right after super.onCreate; reading a lateinit property before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var parentalControlDataBase: ParentalControlDataBase

    override fun onBackPressed() {
        // sLoaded is a shared flag on CategoryFragment. When it is set, the caller gets RESULT_OK;
        // otherwise the default back handling finishes with no result, which the caller sees as
        // RESULT_CANCELED.
        if (CategoryFragment.sLoaded) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
        setContentView(R.layout.activity_parental_control)

        findViewById<TextView>(R.id.tv_title)?.text =  getString(R.string.parental_control)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            onBackPressed()
        }
        // The tabs are only built in onConfirm, so nothing is editable until the password dialog
        // is accepted.
        showParentalPasswordDialog(
            this,
            parentalControlDataBase,
            parentalControlDataBase.getPassword(""),
            object :
                DialogDismissCallback {
                override fun onConfirm() {
                    // Tab positions follow the order of addFragment calls: movies, series, live,
                    // update. When live is hidden, update moves from index 3 to 2.
                    val adapter = TabPagerAdapter(supportFragmentManager)
                    adapter.addFragment(CategoryFragment.newInstance("movie"), getString(R.string.movies))
                    adapter.addFragment(CategoryFragment.newInstance("series"), getString(R.string.series))
                    // Live TV tab is shown unless it was hidden in the settings
                    if (AppSettings.preferences?.getBoolean("hideLiveTv", false) != true)
                        adapter.addFragment(CategoryFragment.newInstance("live"), getString(R.string.live))

                    adapter.addFragment(UpdateParentalPasswordFragment(), getString(R.string.update))

                    findViewById<ViewPager>(R.id.viewPager)?.adapter = adapter
                    // Tab titles come from the names given to addFragment.
                    findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
                }

                override fun onCancel() {
                    onBackPressed()
                }
            })

    }

    override fun onResume() {
        super.onResume()
        // Ads are reloaded into both containers on every resume.
        loadAds(findViewById<RelativeLayout>(R.id.rl_ads), findViewById<RelativeLayout>(R.id.rl_ads2))
    }
}
