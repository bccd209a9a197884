/*
 * The checked radio button's id indexes codes, and an id outside the array is ignored. Otherwise
 * the code is committed as the language setting, the language is applied and the screen is
 * recreated.
 */
package ui

import android.app.Activity
import android.widget.RadioGroup
import app.prefs.AppSettings
import app.utils.applyLanguage

class LanguageCheckListener(private val activity: Activity, private val codes: Array<String>) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val code = codes.getOrNull(checkedId) ?: return
        AppSettings.editor?.putString("language", code)?.commit()
        activity.applyLanguage()
        activity.recreate()
    }
}
