/*
 * Saves one playback setting from a radio choice picked by kind: 0 the "external_epg" flag, 1 and
 * 2 the cast and playback stream formats, and any other kind the hardware "decoder" flag. The
 * companion holds one shared instance per kind, and nothing is saved while AppSettings.editor is
 * null.
 */
package app.ui

import android.widget.RadioGroup
import app.prefs.AppSettings
import com.velbevel.goiptv.R

class StreamSettingsListener(private val kind: Int) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val editor = AppSettings.editor ?: return
        when (kind) {
            0 -> editor.putBoolean("external_epg", checkedId == R.id.radio_external)
            1 -> editor.putString("cast_live_format", format(checkedId == R.id.radio_cast_ts, checkedId == R.id.radio_cast_m3u8))
            2 -> editor.putString("live_format", format(checkedId == R.id.radio_ts, checkedId == R.id.radio_m3u8))
            else -> editor.putBoolean("decoder", checkedId == R.id.radio_hardware_decode)
        }
        editor.apply()
    }

    /**
     * The TS radio wins, then M3U8: radio_m3u8 gives (false, true) and so ".m3u8", and an id
     * matching neither stores the empty string.
     */
    private fun format(ts: Boolean, m3u8: Boolean) = if (ts) ".ts" else if (m3u8) ".m3u8" else ""

    companion object {
        @JvmField val epgSource = StreamSettingsListener(0)
        @JvmField val castFormat = StreamSettingsListener(1)
        @JvmField val streamFormat = StreamSettingsListener(2)
        @JvmField val decoder = StreamSettingsListener(3)
    }
}
