/*
 * Saves "castType" as true only when the cast-only radio is checked; nothing is saved while
 * AppSettings.editor is null.
 */
package app.ui

import android.widget.RadioGroup
import app.prefs.AppSettings
import com.velbevel.goiptv.R

object CastTypeListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        AppSettings.editor?.putBoolean("castType", checkedId == R.id.radioChromeCastOnly)?.apply()
    }
}
