package app.epg

import app.prefs.AppSettings
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * The backup's JSON side: a section is the rows as Gson writes them (the restore reads them back
 * with Gson), and a player choice of the settings section goes back into AppSettings.
 */
class ExternalPlayerRepository {
    /**
     * A null list is written as an empty array, never as JSON null.
     */
    fun toJsonArray(rows: List<Any?>?): JSONArray = JSONArray(Gson().toJson(rows.orEmpty()))

    @Suppress("UNUSED_PARAMETER")
    fun restoreExternalPlayer(settings: JSONObject, packageKey: String, nameKey: String, playerType: String) {
        // Both keys must be present. A half-saved choice leaves the current setting untouched, and
        // a null editor saves nothing.
        if (settings.has(packageKey) && settings.has(nameKey)) {
            AppSettings.editor?.putString(packageKey, settings.getString(packageKey))?.putString(nameKey, settings.getString(nameKey))?.apply()
        }
    }
}
