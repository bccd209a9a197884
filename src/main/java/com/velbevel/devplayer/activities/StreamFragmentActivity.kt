/*
 * Creates a bare container and places StreamFragment in it, passing the launch extras along.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.FrameLayout
import app.ui.BaseActivity
import app.ui2.StreamFragment
import com.velbevel.goiptv.R

/** Hosts StreamFragment for one category, type or search, with the extras as its arguments. */
class StreamFragmentActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.container })
        // Runs only on first creation. After recreation the fragment manager restores the fragment
        // itself, and replacing again would discard the restored one and its state.
        if (savedInstanceState == null) {
            val args = intent.extras ?: Bundle()
            args.putBoolean("is_from_activity", true)
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, StreamFragment().apply { arguments = args }).commit()
        }
    }
}
