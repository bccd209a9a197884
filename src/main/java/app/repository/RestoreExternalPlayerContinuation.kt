/*
 * Restores external player entries from a backup JSON array. Each element is parsed with Gson into
 * ExternalPlayerModelClass, and each entry with a non-empty app name and package name is inserted
 * into table_external_player. A null or empty array, or one where no element parses, leaves the
 * database untouched. Elements that fail to parse are printed and skipped, so one bad entry does
 * not stop the rest.
 */
package app.repository

import android.content.ContentValues
import android.database.sqlite.SQLiteFullException
import android.util.Log
import com.google.gson.Gson
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import org.json.JSONArray

internal class RestoreExternalPlayerContinuation(
    private val repository: BackupRepository,
    private val externalPlayers: JSONArray?
) {
    suspend operator fun invoke() {
        val externalPlayersList: ArrayList<ExternalPlayerModelClass>? =
            if (externalPlayers != null && externalPlayers.length() > 0) {
                val parser = Gson()
                Log.i("BackupManager", "ExternalPlayer->$externalPlayers")
                val list = ArrayList<ExternalPlayerModelClass>()
                for (i in 0 until externalPlayers.length()) {
                    // getJSONObject is outside the try, so an element that is not a JSON object
                    // throws out of invoke instead of being skipped.
                    val externalItem = externalPlayers.getJSONObject(i)
                    try {
                        val ch =
                            parser.fromJson(
                                externalItem.toString(),
                                ExternalPlayerModelClass::class.java
                            )
                        ch?.let { list.add(it) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                list
            } else {
                null
            }
        if (!externalPlayersList.isNullOrEmpty()) {
            val externalPlayerDb = repository.externalPlayerDatabase
            try {
                externalPlayerDb.database = externalPlayerDb.writableDatabase
                for (item in externalPlayersList) {
                    // Entries missing either name are skipped rather than stored as blank rows.
                    if (item.appName.isNotEmpty() && item.packageName.isNotEmpty()) {
                        val contentValues = ContentValues().apply {
                            put("appname", item.appName)
                            put("packagename", item.packageName)
                        }
                        externalPlayerDb.database?.insert(
                            "table_external_player", null, contentValues
                        )
                    }
                }
            } catch (e: SQLiteFullException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
