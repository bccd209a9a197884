/*
 * Builds the settings screen, where each stored preference appears as a control that the user can
 * change. onCreate inflates the layout and reads each key from AppSettings.preferences, falling
 * back to a default when the key is missing or the preferences object is null. It puts that value
 * into the matching check box, radio button, spinner or text field, then attaches a shared
 * listener object. For the check boxes and radio groups, the stored value is applied before the
 * listener is attached, so restoring state does not fire a change callback. The two dashboard
 * helpers follow the same read-then-listen pattern and run near the end of onCreate.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.velbevel.goiptv.R

import app.prefs.AppSettings

import app.ui.BaseActivity2
import app.ui.CancelClickListener
import app.ui.CastTypeListener
import app.ui.LiveDashboardListener
import app.ui.PlaybackSwitchListener
import app.ui.SeriesDashboardListener
import app.ui.SeriesSettingsToggleListener
import app.ui.SettingActivityClickListener
import app.ui.SettingSwitchListener
import app.ui.SettingsToggleListener
import app.ui.SpinnerSelectionListener
import app.ui.StreamSettingsListener

import app.utils.FocusHighlightListener
import app.utils.FocusScaleListener
import app.utils.applyTheme
import app.utils.isEpgUrlEditable

import app.utils.ViewAnimUtils

/**
 * Settings activity whose setup all happens in onCreate, with two helper methods for the live and
 * movie dashboard sections and an ad-loading step on every resume.
 */
class SettingActivity : BaseActivity2() {
    /**
     * Scale factor passed by value into every FocusScaleListener built in onCreate. Changing it
     * after onCreate has run does not affect listeners that already exist.
     */
    var focusScale = 1.05f

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Maps the stored live dashboard mode to a radio button: 2 selects vertical and 3 selects
     * category-only. Every other value selects horizontal, including the default 1 and the null
     * result when preferences is null. Only after that does it attach the change listener.
     */
    fun initLiveDashboard() {
        when (AppSettings.preferences?.getInt("liveDashboardView", 1)) {
            2 -> {
                findViewById<RadioButton>(R.id.radioLiveVertically)?.isChecked = true
            }

            3 -> {
                findViewById<RadioButton>(R.id.radioLiveOnlyCat)?.isChecked = true
            }

            else -> {
                findViewById<RadioButton>(R.id.radioLiveHorizontally)?.isChecked = true
            }
        }

        // The listener is attached after the initial check, so restoring the saved mode does not
        // trigger it.
        findViewById<RadioGroup>(R.id.radioLiveDashboard)
            ?.setOnCheckedChangeListener(LiveDashboardListener.liveDashboard)

        // The comparison with true makes a null preferences object count as false, so these three
        // sections stay visible unless hideLiveTv is actually stored as true.
        if (AppSettings.preferences?.getBoolean("hideLiveTv", false) == true) {
            // This runs from onCreate after the stream-format section has been animated and filled
            // in, so these GONE values are applied last within onCreate.
            findViewById<LinearLayout>(R.id.llStreamFormat)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llChromeCastStreamFormat)?.visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.epgLayout)?.visibility = View.GONE
        }
    }

    /**
     * Same mapping as the live dashboard, but for the movieDashboardContentView key: 2 selects
     * vertical, 3 selects category-only, and anything else selects horizontal.
     */
    fun initMovieDashboard() {
        when (AppSettings.preferences?.getInt("movieDashboardContentView", 1)) {
            2 -> {
                findViewById<RadioButton>(R.id.radioMovieVertically)?.isChecked = true
            }

            3 -> {
                findViewById<RadioButton>(R.id.radioMovieOnlyCat)?.isChecked = true
            }

            else -> {
                findViewById<RadioButton>(R.id.radioMovieHorizontally)?.isChecked = true
            }
        }


        findViewById<RadioGroup>(R.id.radioMovieDashboard)
            ?.setOnCheckedChangeListener(LiveDashboardListener.movieDashboard)
    }

    /**
     * Setup order matters here. The theme comes first, then the layout, then a fixed sequence:
     * restore each control from preferences, then attach its listener. Views are looked up by id
     * each time instead of being cached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so whatever applyTheme sets up is in place when the layout
        // is inflated.
        applyTheme(this)
        setContentView(R.layout.activity_setting)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.settings)
        // The user agent panel and the three category check boxes are hidden. Further down, they
        // are still filled from preferences and given listeners.
        findViewById<ConstraintLayout>(R.id.constraintLayoutUserAgent)?.visibility = View.GONE
        findViewById<CheckBox>(R.id.checkbox_live_cat)?.visibility = View.GONE
        findViewById<CheckBox>(R.id.checkbox_movie_cat)?.visibility = View.GONE
        findViewById<CheckBox>(R.id.checkbox_series_cat)?.visibility = View.GONE
        // The fallback text is used both when the userAgent key is absent and when preferences
        // itself is null.
        findViewById<EditText>(R.id.editTextUserAgent)?.setText(
            AppSettings.preferences?.getString(
                "userAgent",
                "Go IPTV"
            ) ?: "Go IPTV"
        )
        // The second argument selects the click behaviour inside SettingActivityClickListener. The
        // back arrow below uses 0 and this save button uses 1.
        findViewById<Button>(R.id.buttonUserAgentSave)?.setOnClickListener(SettingActivityClickListener(this, 1))
        // The selection mapping below picks positions 0 to 24, so this string array needs at least
        // 25 entries ordered from -12 to +12.
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            resources.getStringArray(R.array.epg_time_shift_array)
        )
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
        // Unlike most lookups in this method, this one and the spinner lookup after the selection
        // block use no safe call, so the layout must contain R.id.spinner.
        findViewById<Spinner>(R.id.spinner).adapter = adapter

        // The offset is stored as a signed string, and the match below is exact. For example, "-3"
        // gives position 9 and "+12" gives 24. "3" without a plus sign, "+0" or a null value all
        // fall to the else branch and give 12, the zero-offset entry.
        val epgTimeShift = AppSettings.preferences?.getString("epg_time_shift", "0")
        // Offsets -12..+12 map to spinner positions 0..24
        findViewById<Spinner>(R.id.spinner)?.setSelection(
            when (epgTimeShift) {
                "+12" -> 24
                "+11" -> 23
                "+10" -> 22
                "+9" -> 21
                "+8" -> 20
                "+7" -> 19
                "+6" -> 18
                "+5" -> 17
                "+4" -> 16
                "+3" -> 15
                "+2" -> 14
                "+1" -> 13
                "0" -> 12
                "-1" -> 11
                "-2" -> 10
                "-3" -> 9
                "-4" -> 8
                "-5" -> 7
                "-6" -> 6
                "-7" -> 5
                "-8" -> 4
                "-9" -> 3
                "-10" -> 2
                "-11" -> 1
                "-12" -> 0
                else -> 12
            }
        )

        // Attached after setSelection, so the stored offset is already selected when the listener
        // is installed.
        findViewById<Spinner>(R.id.spinner).onItemSelectedListener =
            SpinnerSelectionListener(this)

        // Only the exact string "HH:mm" selects 24-hour mode. Any other stored pattern, including
        // the default "hh:mm a", selects the 12-hour button.
        val epgTimeFormat = AppSettings.preferences?.getString("time_format", "hh:mm a") ?: "hh:mm a"

        if (epgTimeFormat == "HH:mm") {
            findViewById<RadioButton>(R.id.radio_24)?.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radio_12)?.isChecked = true
        }

        findViewById<RadioGroup>(R.id.radioGroupTimeFormat)
            ?.setOnCheckedChangeListener(LiveDashboardListener.timeFormat)

        // Two null-handling forms appear in this block. The form that compares with true turns a
        // null preferences object into false, while the form using ?: true keeps true in that
        // case. So each key's effective default depends on which form is used.
        findViewById<CheckBox>(R.id.checkbox_live_cat)?.isChecked =
            AppSettings.preferences?.getBoolean("live_type", false) == true

        findViewById<CheckBox>(R.id.checkbox_movie_cat)?.isChecked =
            AppSettings.preferences?.getBoolean("movieType", false) == true

        findViewById<CheckBox>(R.id.checkbox_series_cat)?.isChecked =
            AppSettings.preferences?.getBoolean("seriesType", false) == true

        findViewById<CheckBox>(R.id.checkbox_channel_last_play)?.isChecked =
            AppSettings.preferences?.getBoolean("auto_play_live_channel", false) == true

        // The three hide-all-category keys default to true, so these boxes start checked on a
        // fresh install or when preferences is null.
        findViewById<CheckBox>(R.id.checkbox_hide_all_live_cat)?.isChecked =
            AppSettings.preferences?.getBoolean("hideAllLiveCat", true) ?: true

        findViewById<CheckBox>(R.id.checkbox_hide_all_movie_cat)?.isChecked =
            AppSettings.preferences?.getBoolean("hideAllMovieCat", true) ?: true

        findViewById<CheckBox>(R.id.checkbox_hide_all_Series_cat)?.isChecked =
            AppSettings.preferences?.getBoolean("hideAllSeriesCat", true) ?: true

        findViewById<CheckBox>(R.id.checkbox_hide_live_tv)?.isChecked =
            AppSettings.preferences?.getBoolean("hideLiveTv", false) == true

        findViewById<CheckBox>(R.id.checkboxHideUnCategoryLive)?.isChecked =
            AppSettings.preferences?.getBoolean("hideUnCategoryLiveEnable", false) == true

        findViewById<CheckBox>(R.id.checkboxHideUnCategoryMovies)?.isChecked =
            AppSettings.preferences?.getBoolean("hideUnCategoryMovieEnable", false) == true

        findViewById<CheckBox>(R.id.checkboxHideUnCategorySeries)?.isChecked =
            AppSettings.preferences?.getBoolean("hideUnCategorySeriesEnable", false) == true

        findViewById<CheckBox>(R.id.checkboxRecentWatchLive)?.isChecked =
            AppSettings.preferences?.getBoolean("hideRecentWatchLive", false) == true

        findViewById<CheckBox>(R.id.checkboxRecentWatchMovie)?.isChecked =
            AppSettings.preferences?.getBoolean("hideRecentWatchMovie", false) == true

        findViewById<CheckBox>(R.id.checkboxRecentWatchSeries)?.isChecked =
            AppSettings.preferences?.getBoolean("hideRecentWatchSeries", false) == true

        findViewById<CheckBox>(R.id.checkboxFavLive)?.isChecked =
            AppSettings.preferences?.getBoolean("hideFavLive", false) == true

        findViewById<CheckBox>(R.id.checkboxFavMovie)?.isChecked =
            AppSettings.preferences?.getBoolean("hideFavMovie", false) == true

        findViewById<CheckBox>(R.id.checkboxFavSeries)?.isChecked =
            AppSettings.preferences?.getBoolean("hideFavSeries", false) == true

        findViewById<CheckBox>(R.id.checkboxHideLiveName)?.isChecked =
            AppSettings.preferences?.getBoolean("isHideLiveName", false) == true

        findViewById<CheckBox>(R.id.checkboxHideMovieName)?.isChecked =
            AppSettings.preferences?.getBoolean("isHideMovieName", false) == true

        findViewById<CheckBox>(R.id.checkboxHideSeriesName)?.isChecked =
            AppSettings.preferences?.getBoolean("isHideSeriesName", false) == true

        // Handlers are spread across several listener holders with no grouping by section.
        // favMovie lives on PlaybackSwitchListener while favLive and favSeries live on other
        // holders, so find each handler by its member name.
        findViewById<CheckBox>(R.id.checkboxFavLive)
            ?.setOnCheckedChangeListener(SettingsToggleListener.favLive)
        findViewById<CheckBox>(R.id.checkboxFavMovie)
            ?.setOnCheckedChangeListener(PlaybackSwitchListener.favMovie)
        findViewById<CheckBox>(R.id.checkboxFavSeries)
            ?.setOnCheckedChangeListener(SettingsToggleListener.favSeries)

        findViewById<CheckBox>(R.id.checkboxHideUnCategoryLive)
            ?.setOnCheckedChangeListener(SettingSwitchListener.hideUnCategoryLive)
        findViewById<CheckBox>(R.id.checkboxHideUnCategoryMovies)
            ?.setOnCheckedChangeListener(SeriesSettingsToggleListener.hideUnCategoryMovies)
        findViewById<CheckBox>(R.id.checkboxHideUnCategorySeries)
            ?.setOnCheckedChangeListener(PlaybackSwitchListener.hideUnCategorySeries)

        findViewById<CheckBox>(R.id.checkboxRecentWatchLive)
            ?.setOnCheckedChangeListener(SettingsToggleListener.recentWatchLive)
        findViewById<CheckBox>(R.id.checkboxRecentWatchMovie)
            ?.setOnCheckedChangeListener(SettingSwitchListener.recentWatchMovie)
        findViewById<CheckBox>(R.id.checkboxRecentWatchSeries)
            ?.setOnCheckedChangeListener(SeriesSettingsToggleListener.recentWatchSeries)


        // These three category check boxes were hidden earlier in onCreate but still receive
        // handlers, so their preferences can change only through code, not through user taps.
        findViewById<CheckBox>(R.id.checkbox_live_cat)
            ?.setOnCheckedChangeListener(PlaybackSwitchListener.liveCat)
        findViewById<CheckBox>(R.id.checkbox_movie_cat)
            ?.setOnCheckedChangeListener(SettingSwitchListener.movieCat)
        findViewById<CheckBox>(R.id.checkbox_series_cat)
            ?.setOnCheckedChangeListener(SeriesSettingsToggleListener.seriesCat)
        findViewById<CheckBox>(R.id.checkbox_channel_last_play)
            ?.setOnCheckedChangeListener(PlaybackSwitchListener.channelLastPlay)

        findViewById<CheckBox>(R.id.checkbox_hide_all_live_cat)
            ?.setOnCheckedChangeListener(SettingsToggleListener.hideAllLiveCat)
        findViewById<CheckBox>(R.id.checkbox_hide_all_movie_cat)
            ?.setOnCheckedChangeListener(SettingSwitchListener.hideAllMovieCat)
        findViewById<CheckBox>(R.id.checkbox_hide_all_Series_cat)
            ?.setOnCheckedChangeListener(SeriesSettingsToggleListener.hideAllSeriesCat)
        findViewById<CheckBox>(R.id.checkbox_hide_live_tv)
            ?.setOnCheckedChangeListener(PlaybackSwitchListener.hideLiveTv)

        findViewById<CheckBox>(R.id.checkboxHideLiveName)
            ?.setOnCheckedChangeListener(SettingsToggleListener.hideLiveName)
        findViewById<CheckBox>(R.id.checkboxHideMovieName)
            ?.setOnCheckedChangeListener(SettingSwitchListener.hideMovieName)
        findViewById<CheckBox>(R.id.checkboxHideSeriesName)
            ?.setOnCheckedChangeListener(SeriesSettingsToggleListener.hideSeriesName)

        // Item counts get their stored state and then their listener in one place, instead of
        // being split across the two blocks above.
        findViewById<CheckBox>(R.id.checkboxHideCounts)?.isChecked =
            AppSettings.preferences?.getBoolean("hideItemCounts", false) == true
        findViewById<CheckBox>(R.id.checkboxHideCounts)
            ?.setOnCheckedChangeListener(SettingsToggleListener.hideCounts)



        // Code 0 of SettingActivityClickListener is used for the back arrow, as opposed to 1 for
        // the user agent save button.
        findViewById<ImageView>(R.id.ivBack)
            ?.setOnClickListener(SettingActivityClickListener(this, 0))

        // Each radio button gets a FocusScaleListener bound to itself. The explicit findViewById
        // form used here and the apply form below both pass the same view.
        findViewById<RadioButton>(R.id.radio_default_cast)?.setOnFocusChangeListener(
            FocusScaleListener(findViewById(R.id.radio_default_cast), focusScale)
        )
        findViewById<RadioButton>(R.id.radio_cast_ts)?.setOnFocusChangeListener(
            FocusScaleListener(findViewById(R.id.radio_cast_ts), focusScale)
        )
        findViewById<RadioButton>(R.id.radio_cast_m3u8)?.setOnFocusChangeListener(
            FocusScaleListener(findViewById(R.id.radio_cast_m3u8), focusScale)
        )

        findViewById<RadioButton>(R.id.radio_default_stream)?.apply {
            setOnFocusChangeListener(FocusScaleListener(this, focusScale))
        }
        findViewById<RadioButton>(R.id.radio_ts)?.apply {
            setOnFocusChangeListener(FocusScaleListener(this, focusScale))
        }
        findViewById<RadioButton>(R.id.radio_m3u8)?.apply {
            setOnFocusChangeListener(FocusScaleListener(this, focusScale))
        }

        findViewById<RadioButton>(R.id.radio_12)?.apply {
            setOnFocusChangeListener(FocusScaleListener(this, focusScale))
        }
        findViewById<RadioButton>(R.id.radio_24)?.apply {
            setOnFocusChangeListener(FocusScaleListener(this, focusScale))
        }

        findViewById<RadioButton>(R.id.radio_hardware_decode)?.apply {
            setOnFocusChangeListener(FocusScaleListener(this, focusScale))
        }

        findViewById<RadioButton>(R.id.radio_software_decoder)?.setOnFocusChangeListener(
            FocusScaleListener(findViewById(R.id.radio_software_decoder), focusScale)
        )
        // The save button gets a highlight listener instead of scaling, and the activity is passed
        // in alongside the button.
        findViewById<Button>(R.id.buttonUserAgentSave)?.apply {
            setOnFocusChangeListener(FocusHighlightListener(this, this@SettingActivity))
        }


        // These player and startup options all default to true, using ?: true so a null
        // preferences object also leaves them checked.
        findViewById<CheckBox>(R.id.checkbox_openSL)?.isChecked =
            AppSettings.preferences?.getBoolean("OpenSLES", true) ?: true

        findViewById<CheckBox>(R.id.checkbox_openGL)?.isChecked =
            AppSettings.preferences?.getBoolean("openGLPixelFormat", true) ?: true

        findViewById<CheckBox>(R.id.checkbox_subtitle)?.isChecked =
            AppSettings.preferences?.getBoolean("subTitleEnable", true) ?: true

        findViewById<CheckBox>(R.id.checkbox_auto_boot)?.isChecked =
            AppSettings.preferences?.getBoolean("autoBootEnable", true) ?: true
        findViewById<CheckBox>(R.id.checkbox_auto_play)?.isChecked =
            AppSettings.preferences?.getBoolean("auto_play", true) ?: true
        findViewById<CheckBox>(R.id.checkbox_parental)?.isChecked =
            AppSettings.preferences?.getBoolean("hideParentalLockedCat", true) ?: true

        findViewById<CheckBox>(R.id.checkbox_auto_update)?.isChecked =
            AppSettings.preferences?.getBoolean("autoDataUpdateEnable", true) ?: true


        // Listeners are attached only after all seven boxes above have been restored.
        findViewById<CheckBox>(R.id.checkbox_openSL)
            ?.setOnCheckedChangeListener(SettingsToggleListener.openSl)
        findViewById<CheckBox>(R.id.checkbox_openGL)
            ?.setOnCheckedChangeListener(SettingSwitchListener.openGl)
        findViewById<CheckBox>(R.id.checkbox_subtitle)
            ?.setOnCheckedChangeListener(SeriesSettingsToggleListener.subtitle)
        findViewById<CheckBox>(R.id.checkbox_auto_boot)
            ?.setOnCheckedChangeListener(PlaybackSwitchListener.autoBoot)
        findViewById<CheckBox>(R.id.checkbox_auto_play)
            ?.setOnCheckedChangeListener(SettingsToggleListener.autoPlay)
        findViewById<CheckBox>(R.id.checkbox_parental)
            ?.setOnCheckedChangeListener(SettingSwitchListener.parental)
        findViewById<CheckBox>(R.id.checkbox_auto_update)
            ?.setOnCheckedChangeListener(SeriesSettingsToggleListener.autoUpdate)

        // The labels are built at runtime by joining two string resources with a space. These two
        // lookups also use no safe call, so both radio ids must exist in the layout.
        findViewById<RadioButton>(R.id.radio_internal).text =
            getString(R.string.epg) + " " + getString(R.string.internal)
        findViewById<RadioButton>(R.id.radio_external).text =
            getString(R.string.epg) + " " + getString(R.string.external)

        // external_epg defaults to true, so a missing key or null preferences selects the external
        // source. Both buttons are set explicitly in each branch.
        if (AppSettings.preferences?.getBoolean("external_epg", true) ?: true) {
            findViewById<RadioButton>(R.id.radio_internal)?.isChecked = false
            findViewById<RadioButton>(R.id.radio_external)?.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radio_internal)?.isChecked = true
            findViewById<RadioButton>(R.id.radio_external)?.isChecked = false
        }

        findViewById<RadioGroup>(R.id.radioGroupEPG)
            ?.setOnCheckedChangeListener(StreamSettingsListener.epgSource)


        // hideEpg defaults to false, while hideEpgProgressbar below defaults to true, so the two
        // EPG boxes start in opposite states on a fresh install.
        findViewById<CheckBox>(R.id.checkboxEpgEnableHide)?.isChecked =
            AppSettings.preferences?.getBoolean("hideEpg", false) == true
        findViewById<CheckBox>(R.id.checkboxEpgEnableHide)?.setOnCheckedChangeListener(
            SeriesSettingsToggleListener.epgEnableHide
        )

        findViewById<CheckBox>(R.id.checkboxEpgProgressBar)?.isChecked =
            AppSettings.preferences?.getBoolean("hideEpgProgressbar", true) ?: true
        findViewById<CheckBox>(R.id.checkboxEpgProgressBar)?.setOnCheckedChangeListener(
            PlaybackSwitchListener.epgProgressBar
        )
        // An empty string is used when the key is missing or preferences is null, leaving the
        // field blank.
        findViewById<EditText>(R.id.editTextEpgUrl)?.setText(
            AppSettings.preferences?.getString("epg_url", "") ?: ""
        )
        // The focus highlight is attached whatever isEpgUrlEditable returns, but the click handler
        // is attached only in the editable branch.
        findViewById<Button>(R.id.buttonSaveEPG)?.apply {
            setOnFocusChangeListener(FocusHighlightListener(this, this@SettingActivity))
        }
        // When the URL is not editable, the label and its input row are hidden and the save button
        // gets no click listener, so pressing it does nothing here.
        if (isEpgUrlEditable()) {
            findViewById<Button>(R.id.buttonSaveEPG)
                ?.setOnClickListener(CancelClickListener(this, 7))
            findViewById<TextView>(R.id.textEpgUrl)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llEPGUrl)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.textEpgUrl)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llEPGUrl)?.visibility = View.GONE
        }

        findViewById<CheckBox>(R.id.checkboxResumeStartOver)?.isChecked =
            AppSettings.preferences?.getBoolean("resumeEnable", false) == true
        findViewById<CheckBox>(R.id.checkboxResumeStartOver)
            ?.setOnCheckedChangeListener(SeriesSettingsToggleListener.resumeStartOver)


        //cast config...........
        val castType = AppSettings.preferences?.getString("cast_live_format", ".m3u8") ?: ".m3u8"

        // The cast format defaults to ".m3u8", so a missing key selects the m3u8 button. Only
        // another stored string, such as an empty one, selects the default button. This differs
        // from live_format below, whose default of "" selects the default stream button.
        if (castType == ".ts") {
            findViewById<RadioButton>(R.id.radio_cast_ts)?.isChecked = true
        } else if (castType == ".m3u8") {
            findViewById<RadioButton>(R.id.radio_cast_m3u8)?.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radio_default_cast)?.isChecked = true
        }

        findViewById<RadioGroup>(R.id.radioCastGroup)
            ?.setOnCheckedChangeListener(StreamSettingsListener.castFormat)

        // Both buttons read the same boolean. True, which is also the fallback, checks the first
        // button, and the negated value checks the second, so exactly one of them is checked.
        findViewById<RadioButton>(R.id.radioChromeCastOnly)?.isChecked =
            AppSettings.preferences?.getBoolean("castType", true) ?: true
        findViewById<RadioButton>(R.id.radioOtherCast)?.isChecked =
            !(AppSettings.preferences?.getBoolean("castType", true) ?: true)
        // CastTypeListener and SeriesDashboardListener are passed as objects themselves, not as
        // members of a holder.
        findViewById<RadioGroup>(R.id.radioCastType)
            ?.setOnCheckedChangeListener(CastTypeListener)

        findViewById<CheckBox>(R.id.checkboxCastRedirection)?.isChecked =
            AppSettings.preferences?.getBoolean("isRedirectionCastEnable", false) == true
        findViewById<CheckBox>(R.id.checkboxCastRedirection)?.setOnCheckedChangeListener(
            PlaybackSwitchListener.castRedirection
        )

        // The cast type group and its label are hidden after being restored and given a listener,
        // so the stored castType value still drives their state.
        findViewById<TextView>(R.id.selectCastTypeText)?.visibility = View.GONE
        findViewById<RadioGroup>(R.id.radioCastType)?.visibility = View.GONE


        // The stream format row is animated before its radio buttons are set. initLiveDashboard,
        // called later, may still hide this row when hideLiveTv is true.
        findViewById<LinearLayout>(R.id.llStreamFormat)?.let {
            ViewAnimUtils.animateView(it, true)
        }

        // The empty default means an unset key selects the default stream button, not ".ts" or
        // ".m3u8".
        val format = AppSettings.preferences?.getString("live_format", "") ?: ""

        if (format == ".ts") {
            findViewById<RadioButton>(R.id.radio_ts)?.isChecked = true
        } else if (format == ".m3u8") {
            findViewById<RadioButton>(R.id.radio_m3u8)?.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radio_default_stream)?.isChecked = true
        }

        findViewById<RadioGroup>(R.id.radioGroupStreamFormat)
            ?.setOnCheckedChangeListener(StreamSettingsListener.streamFormat)

        // The decoder preference defaults to true, so hardware decoding is selected unless false
        // is actually stored.
        if (AppSettings.preferences?.getBoolean("decoder", true) ?: true) {
            findViewById<RadioButton>(R.id.radio_hardware_decode)?.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radio_software_decoder)?.isChecked = true
        }

        findViewById<RadioGroup>(R.id.radioGroupDecoder)
            ?.setOnCheckedChangeListener(StreamSettingsListener.decoder)

        // Called after the stream-format section, so its hideLiveTv handling overrides the
        // visibility set up above for those layouts.
        initLiveDashboard()

        // The series dashboard uses the same mapping inline: 2 selects vertical, 3 selects
        // category-only, and 1, null or any other value selects horizontal.
        when (AppSettings.preferences?.getInt(
            "seriesDashboardContentView",
            1
        )) {
            2 -> {
                findViewById<RadioButton>(R.id.radioSeriesVertically)?.isChecked = true
            }

            3 -> {
                findViewById<RadioButton>(R.id.radioSeriesOnlyCat)?.isChecked = true
            }

            else -> {
                findViewById<RadioButton>(R.id.radioSeriesHorizontally)?.isChecked = true
            }
        }


        findViewById<RadioGroup>(R.id.radioSeriesDashboard)
            ?.setOnCheckedChangeListener(SeriesDashboardListener)



        // The movie dashboard is restored last. Nothing in onCreate depends on it, so this call
        // could move without affecting the other sections.
        initMovieDashboard()
    }

    /**
     * Runs on every return to the screen, not just after creation, handing both ad containers to
     * loadAds each time.
     */
    override fun onResume() {
        super.onResume()
        loadAds(findViewById<RelativeLayout>(R.id.rl_ads), findViewById<RelativeLayout>(R.id.rl_ads2))
    }

}
