package com.velbevel.devplayer.activities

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
import app.ui.InjectableActivity
import app.utils.CustomToast
import app.utils.FocusHighlightListener
import utils.applyTheme
import utils.decodeBase64Text
import utils.getHostList
import utils.isTablet
import utils.setFullScreen

class M3uLoginActivity : InjectableActivity() {

    private val viewModel: MultiUserViewModel by viewModels()

    private fun shakeAndFocus(view: EditText?) {
        view?.let {
            val shake = AnimationUtils.loadAnimation(this, R.anim.shake)
            it.startAnimation(shake)
        }

        view?.requestFocus()
        // Focus always ends on et_p3 after the shaken view, whichever view was passed in.
        findViewById<EditText>(R.id.et_p3)?.requestFocusFromTouch()
    }

    private fun saveUser(isNewUser: Boolean) {
        val name = findViewById<EditText>(R.id.et_p3).text.toString().trim()
        val userName = findViewById<EditText>(R.id.et_name)?.text.toString().trim()
        var isValid = true
        when {
            // Rejects a value that is empty once leading and trailing characters up to and
            // including space are stripped, so a field of only tabs or newlines also counts as
            // missing.
            name.trim { it <= ' ' }.isEmpty() -> {
                findViewById<EditText>(R.id.et_p3)?.error = getString(R.string.required)
                shakeAndFocus(findViewById<EditText>(R.id.et_p3))
                isValid = false
            }

            // Only inner spaces can reach here, since the value was already trimmed; an inner tab
            // or newline is not caught by this check.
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
            // The first host whose decoded text contains the entered value wins and the loop
            // stops, so validateM3u runs at most once per press; a value that is a substring of a
            // host also passes.
            for (url in getHostList(name)) {
                if (url.decodeBase64Text().contains(name)) {
                    isUrlValid = true
                    val mainUserModel = MultiUserDBModel()
                    mainUserModel.name = userName
                    mainUserModel.p3 = name
                    // Progress and the outcome arrive through isValidating and isSuccess, observed
                    // in onCreate, not through a return value here.
                    viewModel.validateM3u(mainUserModel, true)
                    break
                }
            }
            // Also reached when getHostList returns an empty list.
            if (!isUrlValid) {
                CustomToast.makeCustomToast(
                    this, getString(R.string.url_not_valid), 3000, 3
                ).show()
            }
        }
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
        // Phones rebuild the whole screen on rotation, which drops any text typed into the fields;
        // tablets keep the current instance.
        if (!isTablet())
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

        findViewById<Button>(R.id.btn_negative)?.text =  getString(R.string.add_user)
        findViewById<Button>(R.id.btn_positive)?.text =  getString(R.string.login)
        // The login button is hidden, so its click handler only runs if something makes it visible
        // again.
        findViewById<Button>(R.id.btn_positive)?.visibility = View.GONE

        findViewById<Button>(R.id.btn_negative)?.setOnClickListener { view ->
            saveUser(false)
        }
        findViewById<Button>(R.id.btn_positive)?.setOnClickListener { view ->
            val intent = Intent(this, LiveTVPlayerActivity::class.java).apply {
                putExtra(InternalKeys.ID, "145")
            }
            startActivity(intent)
        }
        viewModel.isValidating.observe(this) {
                isValidating->
            if (isValidating) {
                GoIPTVProgressDialog.showProgress(this)
            } else {
                GoIPTVProgressDialog.hideProgress()
            }
        }

        viewModel.isSuccess.observe(this) { response ->
            if (response.success == true) {
                CustomToast.makeCustomToast(
                    this,
                    "Welcome!",
                    CustomToast.LENGTH_SHORT,
                    CustomToast.SUCCESS
                ).show()
                this.startActivity(
                    Intent(
                        this,
                        MainActivity::class.java
                    )
                )
                // Clears every activity of this task so that back from MainActivity does not
                // return to the login screen.
                finishAffinity()
            } else {
                CustomToast.makeCustomToast(
                    this,
                    response.errorMessage,
                    CustomToast.LENGTH_LONG,
                    CustomToast.ERROR
                ).show()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Focus goes to et_name on every resume, including after a failed validation moved it to
        // et_p3.
        findViewById<EditText>(R.id.et_name)?.setFocusable(true)
        findViewById<EditText>(R.id.et_name)?.requestFocus()
        showBannerAd(findViewById<RelativeLayout>(R.id.rl_ads))
    }
}
