package app.epg

import app.prefs.AppSettings
import com.google.gson.Gson
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.devplayer.models.MultiUserDBModel
import org.json.JSONArray
import org.json.JSONObject

/** The backup's JSON side: table rows to JSON arrays, and the player choices back into the settings. */
class ExternalPlayerRepository {
    private val gson = Gson()

    fun toJsonArray(list: List<Any>?, tag: String): JSONArray? =
        list?.takeIf { it.isNotEmpty() }?.let { JSONArray().apply { it.forEach { item -> put(JSONObject(gson.toJson(item))) } } }

    fun toExternalPlayerJsonArray(list: List<ExternalPlayerModelClass>?) = toJsonArray(list, "table_external_player")

    fun toParentControlJsonArray(list: List<CategoryModel>?) = toJsonArray(list, "table_parental_control")

    fun toPlayListCategoryJsonArray(list: List<CategoryModel>?) = toJsonArray(list, "table_playlist_categories")

    fun toMultiUserJsonArray(list: List<MultiUserDBModel>?): JSONArray? = list?.takeIf { it.isNotEmpty() }?.let {
        JSONArray().apply {
            it.forEach { u ->
                put(JSONObject().put("userid", u.userid).put("name", u.name).put("type", u.type)
                    .put("username", u.p1).put("password", u.p2).put("url", u.p3))
            }
        }
    }

    fun restoreExternalPlayer(settings: JSONObject, packageKey: String, nameKey: String, type: String) {
        if (settings.has(packageKey) && settings.has(nameKey)) {
            AppSettings.editor?.putString(packageKey, settings.getString(packageKey))
                ?.putString(nameKey, settings.getString(nameKey))?.apply()
        }
    }
}
