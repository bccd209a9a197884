/*
 * Lets the user pick an app theme from a radio group. The saved "themes" preference decides which
 * button starts checked. Later changes go to ThemeRadioListener. applyTheme runs before
 * setContentView, so anything it changes is in place before the layout is inflated. After the
 * views are set up, ads are shown in the two ad containers.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.velbevel.goiptv.R

import app.prefs.AppSettings
import app.ui.BaseActivity2
import app.ui.CancelClickListener
import app.ui.ThemeRadioListener
import app.utils.FocusScaleListener
import app.utils.applyTheme

class ThemeActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme(this)
        setContentView(R.layout.activity_theme)

        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.app_themes)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(CancelClickListener(this, 10))

        // If preferences is null or the key is unset, the value is 4 and radio_theme4 is checked.
        // Any stored value other than 2 to 5, such as 1 or 9, checks radio_theme1.
        when (AppSettings.preferences?.getInt("themes", 4) ?: 4) {
            2 -> findViewById<RadioButton>(R.id.radio_theme2)?.isChecked = true
            3 -> findViewById<RadioButton>(R.id.radio_theme3)?.isChecked = true
            4 -> findViewById<RadioButton>(R.id.radio_theme4)?.isChecked = true
            5 -> findViewById<RadioButton>(R.id.radio_theme5)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.radio_theme1)?.isChecked = true
        }

        // The listener is attached only after the saved theme has been checked. Because of this,
        // the pre-selection does not trigger ThemeRadioListener.
        findViewById<RadioGroup>(R.id.radioGroup)?.setOnCheckedChangeListener(ThemeRadioListener(this))
        // Each focus listener is given the same button it is attached to and a scale factor of
        // 1.09f. Only the first four buttons get one.
        findViewById<RadioButton>(R.id.radio_theme1)?.onFocusChangeListener = FocusScaleListener(findViewById(R.id.radio_theme1), 1.09f)
        findViewById<RadioButton>(R.id.radio_theme2)?.onFocusChangeListener = FocusScaleListener(findViewById(R.id.radio_theme2), 1.09f)
        findViewById<RadioButton>(R.id.radio_theme3)?.onFocusChangeListener = FocusScaleListener(findViewById(R.id.radio_theme3), 1.09f)
        findViewById<RadioButton>(R.id.radio_theme4)?.onFocusChangeListener = FocusScaleListener(findViewById(R.id.radio_theme4), 1.09f)

        showAds(findViewById(R.id.rl_ads), findViewById(R.id.rl_ads2))
    }

    companion object {
        const val defaultValue = 0
    }
}
