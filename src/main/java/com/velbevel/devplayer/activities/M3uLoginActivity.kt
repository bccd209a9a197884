/*
 * Takes a playlist URL from et_p3 and an optional profile name from et_name, checks the URL, and
 * hands it to MultiUserViewModel.validateM3u as a new MultiUserDBModel. saveUser first rejects an
 * empty URL or one with an inner space by flagging the field and shaking it. Otherwise it compares
 * the URL against the Base64-decoded entries of getHostList. The result arrives later through the
 * isValidating and isSuccess LiveData, which onCreate wires to the dispatchers.
 */
package com.velbevel.devplayer.activities

import app.utils.ProgressDialog as GoIPTVProgressDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.activity.viewModels
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.viewmodels.MultiUserViewModel
import com.velbevel.goiptv.R
import app.ui.ActionDispatcher
import app.ui.CallbackDispatcher
import app.ui.InjectableActivity
import app.ui.ScreenClickListener
import app.utils.CustomToast
import app.utils.FocusHighlightListener
import app.utils.applyTheme
import app.utils.decodeBase64Text
import app.utils.getHostList
import app.utils.isTablet
import app.utils.setFullScreen

class M3uLoginActivity : InjectableActivity() {

    private val viewModel: MultiUserViewModel by viewModels()

    /**
     * Shakes the given field if it is non-null and focuses it, then always requests touch focus on
     * et_p3; both callers pass et_p3, so focus lands on the URL field.
     */
    private fun shakeAndFocus(view: EditText?) {
        view?.let {
            val shake = AnimationUtils.loadAnimation(this, R.anim.shake)
            it.startAnimation(shake)
        }

        view?.requestFocus()
        findViewById<EditText>(R.id.et_p3)?.requestFocusFromTouch()
    }

    /**
     * Forwards the flag unchanged to saveUser.
     */
    fun startLogin(isNewUser: Boolean) = saveUser(isNewUser)

    fun saveUser(isNewUser: Boolean) {
        val name = findViewById<EditText>(R.id.et_p3).text.toString().trim()
        val userName = findViewById<EditText>(R.id.et_name)?.text.toString().trim()
        var isValid = true
        when {
            // name is already trimmed, but this predicate also strips control characters at or
            // below a space, so input made only of such characters counts as empty.
            name.trim { it <= ' ' }.isEmpty() -> {
                findViewById<EditText>(R.id.et_p3)?.error = getString(R.string.required)
                shakeAndFocus(findViewById<EditText>(R.id.et_p3))
                isValid = false
            }

            name.contains(" ") -> {
                val message = getString(R.string.remove_white_space)
                CustomToast.makeCustomToast(
                    AppActivity.getAppContext(), message, 3000, 3
                ).show()
                shakeAndFocus(findViewById<EditText>(R.id.et_p3))
                isValid = false
            }
        }
        if (isValid) {
            // The entered URL is only accepted when it matches one of the known hosts
            var isUrlValid = false
            for (url in getHostList(name)) {
                if (decodeBase64Text(url).contains(name)) {
                    isUrlValid = true
                    val mainUserModel = MultiUserDBModel()
                    mainUserModel.name = userName
                    mainUserModel.p3 = name
                    viewModel.validateM3u(mainUserModel, true)
                    break
                }
            }
            // Also reached when getHostList returns nothing; the view model is then never called.
            if (!isUrlValid) {
                CustomToast.makeCustomToast(
                    this, getString(R.string.url_not_valid), 3000, 3
                ).show()
            }
        }
    }
    /**
     * Phones rebuild the whole activity on rotation, so the layout reloads; tablets keep the same
     * instance and only reapply full screen.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
        if (!isTablet(this))
            recreate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prepareActivity()
        applyTheme()
        setContentView(R.layout.activity_m3u_login)

        findViewById<Button>(R.id.btn_negative)?.setOnFocusChangeListener(
            FocusHighlightListener(findViewById<Button>(R.id.btn_negative), this)
        )

        // The negative button is relabelled as the submit action, and the positive button is
        // hidden even though it still gets a listener.
        findViewById<Button>(R.id.btn_negative)?.text =  getString(R.string.add_user)
        findViewById<Button>(R.id.btn_positive)?.text =  getString(R.string.login)
        findViewById<Button>(R.id.btn_positive)?.visibility = View.GONE

        findViewById<Button>(R.id.btn_negative)?.setOnClickListener { view ->
            saveUser(false)
        }
        findViewById<Button>(R.id.btn_positive)?.setOnClickListener(ScreenClickListener(this, 5))
        // Progress and the outcome: a valid playlist saved as a profile opens the profile list.
        viewModel.isValidating.observe(this, ActionDispatcher(this, 2))
        viewModel.isSuccess.observe(this, CallbackDispatcher(this, 3))
    }


    override fun onResume() {
        super.onResume()
        // Each resume puts focus back on the profile name field.
        findViewById<EditText>(R.id.et_name)?.setFocusable(true)
        findViewById<EditText>(R.id.et_name)?.requestFocus()
        showBannerAd(findViewById<RelativeLayout>(R.id.rl_ads))
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
