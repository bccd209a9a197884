/*
 * Edits a saved profile that arrives in the intent as a parcelable under "model". onCreate hides
 * the URL input, and for profiles whose type is exactly "xtream code m3u" it also hides the p1 and
 * p2 inputs, then fills the visible fields from the profile. If no profile arrives, the screen
 * backs out at once. On save, onClick checks name, then p1, then p2 for blank text and stops at
 * the first blank one. Otherwise it writes all four values back into the same profile object and
 * launches the update in the view model's scope, returning RESULT_OK when that finishes. The
 * profile field is shared between the two methods, so onCreate must have filled it before any save
 * can store anything.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.RelativeLayout
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import app.ui.BackClickListener
import app.ui.HiltBaseActivity
import app.utils.applyLanguage
import app.utils.applyTheme
import app.utils.getMainBackgroundColor
import app.utils.isDefaultSorting
import app.utils.setFullScreen
import app.utils.FocusHighlightListener
import app.prefs.AppSettings
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.viewmodels.EditProfileViewModel
import com.velbevel.goiptv.R
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch

class EditProfileActivity: HiltBaseActivity(), View.OnClickListener {

    private val viewModel: EditProfileViewModel by viewModels()
    /**
     * Holds the profile read in onCreate; later edits are written into this same object before it
     * is passed to the view model.
     */
    private var profile: MultiUserDBModel? = null
    private var isSaving = false

    /**
     * The "required" error text is shown only when isError is true, but the shake animation and
     * focus request run in every call, so the field is always brought to the user's attention.
     */
    private fun showFieldError(et: EditText?, isError: Boolean = false) {
        if (isError) et?.error = getString(R.string.required)
        et?.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake))
        et?.requestFocus()
        et?.requestFocusFromTouch()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_negative -> onBackPressedDispatcher.onBackPressed()
            R.id.btn_positive  ->{
                // Saving runs only when isDefaultSorting() returns true; otherwise tapping the
                // save button does nothing.
                if (isDefaultSorting()) {
                    val p1 = findViewById<EditText>(R.id.et_p1)?.text.toString()
                    val p2 = findViewById<EditText>(R.id.et_p2)?.text.toString()
                    val name = findViewById<EditText>(R.id.et_name)?.text.toString()
                    val p3 = findViewById<EditText>(R.id.et_p3)?.text.toString()
                    // trim { it <= ' ' } strips spaces and control characters at both ends, so a
                    // name of only spaces counts as empty. Example: "  " gives "", the name field
                    // shakes, and p1 and p2 are not checked.
                    if (name.trim { it <= ' ' }.isEmpty()) {
                        showFieldError(et = findViewById(R.id.et_name), isError = true)
                    } else if (p1.trim { it <= ' ' }.isEmpty()) {
                        showFieldError(et = findViewById(R.id.et_p1), isError = true)
                    } else if (p2.trim { it <= ' ' }.isEmpty()) {
                        showFieldError(et = findViewById(R.id.et_p2), isError = true)
                    } else {
                        // p3 is never validated, so an empty value is stored as it is.
                        profile?.p1 = p1
                        profile?.p2 = p2
                        profile?.name = name
                        profile?.p3 = p3
                        // Copied into a local val because profile is a mutable property, so the
                        // null check can hold for the coroutine below.
                        val model = profile
                        if (model != null) {
                            // The result is set and the screen finishes once the update is stored.
                            viewModel.viewModelScope.launch {
                                viewModel.updateProfile(model)
                            val resultIntent = Intent()
                            setResult(RESULT_OK, resultIntent)
                            finish()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads the orientation from the current resources instead of from newConfig.
        setFullScreen(resources.configuration.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
        setContentView(R.layout.activity_nigol)
        
        findViewById<Button>(R.id.btn_negative)?.text = getString(R.string.cancel)
        findViewById<Button>(R.id.btn_positive)?.text = getString(R.string.save)
        findViewById<Button>(R.id.buttonVpn)?.visibility = View.GONE
        findViewById<Button>(R.id.btn_negative)?.setOnClickListener(this)
        findViewById<Button>(R.id.btn_positive)?.setOnClickListener(this)

        mutableListOf<Any>()
        findViewById<Button>(R.id.btn_positive)?.onFocusChangeListener = FocusHighlightListener(
            findViewById(R.id.btn_positive), this
        )
        findViewById<Button>(R.id.btn_negative)?.onFocusChangeListener = FocusHighlightListener(
            findViewById(R.id.btn_negative), this
        )
        // The name field gets focus first, so a keypad or remote starts on the first field that is
        // validated.
        findViewById<EditText>(R.id.et_name)?.requestFocus()
        findViewById<EditText>(R.id.et_name)?.isFocusableInTouchMode = true

        // The URL input and its label are hidden for every profile, so p3 can only keep the value
        // loaded from the profile.
        findViewById<EditText>(R.id.et_p3)?.visibility = View.GONE
        findViewById<TextView>(R.id.text_url)?.visibility = View.GONE
        findViewById<TextInputLayout>(R.id.textinputlayout_url)?.visibility = View.GONE

        findViewById<ImageView>(R.id.ic_eyes).setOnClickListener(BackClickListener(this, 7))
        // Any exception from setting the bar colors is printed and ignored, so it does not stop
        // onCreate.
        try {
            window?.navigationBarColor = getMainBackgroundColor(this)
            window?.statusBarColor = getMainBackgroundColor(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        profile = intent?.getParcelableExtra<MultiUserDBModel>("model")
        // An exact, case-sensitive match; any other type keeps the p1 and p2 inputs visible.
        if (profile?.type == "xtream code m3u") {
            findViewById<EditText>(R.id.et_p1)?.visibility = View.GONE
            findViewById<EditText>(R.id.et_p2)?.visibility = View.GONE
            findViewById<TextInputLayout>(R.id.textinputlayour_username)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlPassword)?.visibility = View.GONE
        }
        if (profile != null) {
            // Null profile fields are shown as empty text instead of being skipped.
            findViewById<EditText>(R.id.et_name)?.setText(profile?.name ?: "")
            findViewById<EditText>(R.id.et_p1)?.setText(profile?.p1 ?: "")
            findViewById<EditText>(R.id.et_p2)?.setText(profile?.p2 ?: "")
            findViewById<EditText>(R.id.et_p3)?.setText(profile?.p3 ?: "")
        } else { onBackPressedDispatcher.onBackPressed(); finish() }
    }

    override fun onPause() {
        super.onPause()
        // Falls back to "en" when the preferences or the key are missing, and the language is
        // applied again only for values other than "en", compared without regard to case.
        val lang = AppSettings.preferences?.getString("language", "en") ?: "en"
        if (!lang.equals("en", ignoreCase = true)) applyLanguage()
    }
}
