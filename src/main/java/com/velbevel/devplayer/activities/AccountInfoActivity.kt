/*
 * Shows the account details saved in the login preferences and puts the string n_a in place of any
 * empty value. onCreate sets the theme and layout, labels and wires the Refresh and Back buttons,
 * fills the fields once, and then starts observing the view model's loading and loginSuccess
 * LiveData. The listener classes each receive the activity and an integer code. onResume loads ads
 * into two containers each time the screen returns.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.velbevel.devplayer.viewmodels.LogViewModel
import com.velbevel.goiptv.R
import app.prefs.LoginPrefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.ui.AccountInfoActivityBase as AccountInfoBaseActivity
import app.ui.ActionDispatcher
import app.ui.ActivityClickListener
import app.ui.BackClickListener
import app.ui.LiveDataObserver
import app.ui.ScreenClickListener
import app.utils.FocusHighlightListener
import app.utils.applyTheme
import app.utils.getExpiryDateText

class AccountInfoActivity : AccountInfoBaseActivity() {
    /**
     * Belongs to this activity through the viewModels delegate, so it survives configuration
     * changes. Its LiveData is observed in onCreate.
     */
    val logViewModel: LogViewModel by viewModels()

    /**
     * Reads each value from LoginPrefs.preferences. If those preferences are null, every field
     * falls back to its default, so the screen shows n_a, except the trial field, which shows No.
     */
    fun showAccountInfo() {
        val tvUserName = findViewById<TextView>(R.id.tv_username)
        val tvState = findViewById<TextView>(R.id.tv_account_status)
        val tvExpiryDate = findViewById<TextView>(R.id.tv_expriy)
        val tvActiveCons = findViewById<TextView>(R.id.tv_active_connection)
        val tvMaxConnection = findViewById<TextView>(R.id.tv_max_connection)
        val tvIsTrial = findViewById<TextView>(R.id.tv_istrail)
        val tvCreatedAt = findViewById<TextView>(R.id.tv_created_at)
        val userName = LoginPrefs.preferences?.getString("username", "") ?: ""
        val status = LoginPrefs.preferences?.getString("status", "") ?: ""
        val activeCons = LoginPrefs.preferences?.getString("activeconnection", "") ?: ""
        val maxConnection = LoginPrefs.preferences?.getString("MaxConnection", "")
        // Defaults to No rather than empty, so a missing key shows No and not n_a.
        val isTrail = LoginPrefs.preferences?.getString("istrail", "No") ?: "No"
        val createdAt = LoginPrefs.preferences?.getString("createdAt", "") ?: ""

        tvUserName?.text = userName.ifEmpty { getString(R.string.n_a) }
        tvState?.text = status.ifEmpty { getString(R.string.n_a) }
        // The expiry text comes from getExpiryDateText, not from a preference read here.
        tvExpiryDate?.text = getExpiryDateText(this)
        tvActiveCons?.text = activeCons.ifEmpty { getString(R.string.n_a) }
        tvMaxConnection?.text = maxConnection.takeIf { it.isNullOrEmpty().not() } ?: getString(R.string.n_a)
        tvIsTrial?.text = isTrail.ifEmpty { getString(R.string.n_a) }
        if (createdAt.isNotEmpty()) {
            // Locale.US keeps the month names in English whatever the device language is.
            val dateFormat = SimpleDateFormat("MMMM d, yyyy", Locale.US)
            // the stored value is in seconds; an unparsable value falls back to 1
            val date = Date((createdAt.toIntOrNull() ?: 1) * 1000L)
            // The value is multiplied by 1000L, so the arithmetic is done in Long. Even the
            // largest Int, 2147483647, becomes 2147483647000 ms without overflow. For example,
            // "123" becomes 123000 ms. The date is formatted in the device's default time zone, so
            // the day shown can differ between zones.
            tvCreatedAt?.text = dateFormat.format(date)
        } else {
            tvCreatedAt?.text = getString(R.string.n_a)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
        setContentView(R.layout.activity_account_info)

        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.account_info)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(BackClickListener(this, 1))
        findViewById<Button>(R.id.btn_positive)?.text = getString(R.string.refresh)
        findViewById<Button>(R.id.btn_negative)?.text = getString(R.string.back)
        findViewById<Button>(R.id.btn_negative)?.setOnClickListener(ScreenClickListener(this, 0))
        findViewById<Button>(R.id.btn_positive)?.setOnClickListener(ActivityClickListener(this, 1))

        // Each FocusHighlightListener is given the same button it is attached to, together with
        // the activity.
        findViewById<Button>(R.id.btn_positive)?.onFocusChangeListener = FocusHighlightListener(
            findViewById<Button>(R.id.btn_positive),
            this
        )
        findViewById<Button>(R.id.btn_negative)?.onFocusChangeListener = FocusHighlightListener(
            findViewById<Button>(R.id.btn_negative),
            this
        )
        // Runs before the observers are attached, so the stored values appear at once, whatever
        // the LiveData later emits.
        showAccountInfo()
        // Both observers are bound to this activity's lifecycle. They only receive updates while
        // the activity is at least started, and they are removed when it is destroyed.
        logViewModel.loading.observe(this, LiveDataObserver(this, 0))
        logViewModel.loginSuccess.observe(this, ActionDispatcher(this, 0))
    }

    override fun onResume() {
        super.onResume()
        loadAds(findViewById(R.id.rl_ads), findViewById(R.id.rl_ads2))
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
