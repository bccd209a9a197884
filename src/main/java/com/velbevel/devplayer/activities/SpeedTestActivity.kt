/*
 * Hosts a speed test screen. SpeedTestThread starts as soon as the activity is created, and the
 * test and back buttons get listener objects built with this activity and a number. speedToAngle
 * turns a speed in Mbps into an angle in degrees on a piecewise-linear scale. The rotation fields
 * are @JvmField so Java code can read and write them directly.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.velbevel.goiptv.R
import app.ui.BackClickListener
import app.ui.BaseActivity2
import app.ui.CancelClickListener
import app.utils.FocusHighlightListener
import app.utils.applyTheme
import speedtest.SpeedTestThread

class SpeedTestActivity : BaseActivity2() {

    /**
     * Reset to a fresh empty set in onCreate.
     */
    var testedHosts: HashSet<String> = HashSet()
    var speedTestThread: SpeedTestThread? = null
    var downloadSpeed = 0f
    var uploadSpeed = 0f
    @JvmField var rotateAnimation: RotateAnimation? = null
    @JvmField var fromDegree = 0f
    @JvmField var toDegree = 0f

    companion object {
        const val ZERO = 0

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme(this)
        setContentView(R.layout.activity_speed_test)

        findViewById<TextView>(R.id.tv_title)?.setText(getString(R.string.speed_test))

        testedHosts = HashSet()

        speedTestThread = SpeedTestThread()
        speedTestThread!!.start()

        findViewById<Button>(R.id.test_button)?.onFocusChangeListener = FocusHighlightListener(findViewById(R.id.test_button),this)

        findViewById<Button>(R.id.test_button)?.setOnClickListener(CancelClickListener(this, 8))
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(BackClickListener(this, 12))

        hideLayouts(findViewById(R.id.rl_ads))
    }

    /**
     * Each band has its own slope, so low speeds spread over more degrees. For example, 20 Mbps
     * gives 90 + 30 = 120, 75 gives 180 + 30 = 210, and anything above 100 is capped at 240.
     */
    fun speedToAngle(mbps: Double): Int {
        return when {
            // Negative input falls in this branch and gives a negative angle.
            mbps <= 1 -> (mbps * 30).toInt() // 0–1 Mbps → 0°–30°
            mbps <= 10 -> 30 + ((mbps * 6).toInt())  // 1–10 Mbps → 36°–90°
            mbps <= 30 -> 90 + (((mbps - 10) * 3).toInt()) // 10–30 Mbps → 90°–150°
            mbps <= 50 -> 150 + (((mbps - 30) * 1.5).toInt()) // 30–50 Mbps → 150°–180°
            mbps <= 100 -> 180 + (((mbps - 50) * 1.2).toInt()) // 50–100 Mbps → 180°–240°
            else -> 240
        }
    }

}
