/*
 * Lets the user choose the app language from a fixed list of language codes. onCreate adds one
 * styled radio button per code and checks the one matching the saved language, which defaults to
 * en. It then hands selection handling to LanguageCheckListener along with the same code array.
 * When fromDashboard is true, back goes to DashboardActivity instead of normal back handling.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velbevel.goiptv.R
import app.prefs.AppSettings
import app.ui.BackClickListener
import app.ui.BaseActivity
import ui.LanguageCheckListener
import app.utils.FocusScaleListener
import app.utils.applyTheme
import app.utils.getLanguageName

class AppLanguageActivity : BaseActivity() {
    /**
     * When true, back opens DashboardActivity and finishes this screen. When false, the default
     * back behaviour applies.
     */
    var fromDashboard = false
    
    override fun onBackPressed() {
        if (fromDashboard) {
            startActivity(Intent(this,DashboardActivity::class.java))
            finish()
        }
        else{
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme(this)
        setContentView(R.layout.activity_app_language)

        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(BackClickListener(this, 3))
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.app_language)
        // The array index doubles as the radio button id, so the array's order links a checked id
        // back to its code. For example, id 2 is fr. If the saved code is not in the array, no
        // button starts checked.
        val languageList = arrayOf("en","ar","fr","fi","de","el","hi","it","pl","pt","ro","es","sv","tr")
        val language = AppSettings.preferences?.getString("language","en") ?: "en"

        for (i in languageList.indices)
        {
            val radioButton = RadioButton(this)
            val keyLanguage = languageList[i]
            radioButton.text = keyLanguage.getLanguageName()
            radioButton.id = i
            // LinearLayout.LayoutParams fits here because RadioGroup extends LinearLayout.
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(20, 0, 0, 0)
            radioButton.layoutParams = params
            radioButton.setTextColor(ContextCompat.getColor(this, R.color.white))
            val drawable = ContextCompat.getDrawable(this, R.drawable.radio_selector)
            radioButton.buttonDrawable = drawable
            radioButton.setPadding(50, 10, 20, 20)
            radioButton.textSize = 20f
            radioButton.isChecked = keyLanguage == language
            // Enlarges the focused button by a factor of 1.09.
            radioButton.onFocusChangeListener = FocusScaleListener(radioButton, 1.09f)

            findViewById<RadioGroup>(R.id.rg_language).addView(radioButton)
        }
        findViewById<RadioGroup>(R.id.rg_language).setOnCheckedChangeListener(LanguageCheckListener(this,languageList))
        loadAds(findViewById(R.id.rl_ads), findViewById(R.id.rl_ads2))
    }
}
