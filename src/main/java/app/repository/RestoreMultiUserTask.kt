/*
 * Restores user profiles from a backup JSON array into the multi_users table of the
 * MultiUserDatabase held by BackupRepository. invoke maps each element to a MultiUserDBModel, then
 * inserts the models and reports the outcome as a Boolean. It does not switch dispatcher, so the
 * database work runs in the caller's coroutine context.
 */
package app.repository

import android.content.ContentValues
import android.database.sqlite.SQLiteFullException
import app.user.status.ErrorLogger
import com.velbevel.devplayer.models.MultiUserDBModel
import org.json.JSONArray

class RestoreMultiUserTask(
    private val backupRepository: BackupRepository,
    private val jsonArray: JSONArray?
) {
    suspend operator fun invoke(): Boolean = run {

        // A null or empty array, or one where every element failed to map, returns false without
        // opening the database.
        val list = jsonArray?.takeIf { it.length() > 0 }
            ?.let { array ->
                ArrayList<MultiUserDBModel>().apply {
                    for (i in 0 until array.length()) {
                        array.getJSONObject(i).let { d ->
                            try {
                                // Missing keys keep the model's defaults; the username, password
                                // and url keys fill p1, p2 and p3, which are written back under
                                // columns of the same key names. A failing element is printed and
                                // skipped.
                                add(MultiUserDBModel().apply {
                                    if (d.has("userid")) userid = d.getString("userid")
                                    if (d.has("name")) name = d.getString("name")
                                    if (d.has("type")) type = d.getString("type")
                                    if (d.has("username")) p1 = d.getString("username")
                                    if (d.has("password")) p2 = d.getString("password")
                                    if (d.has("url")) p3 = d.getString("url")
                                })
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }

        list?.takeIf { it.isNotEmpty() }
            ?.let { models ->
                val db = backupRepository.multiUserDatabase
                try {
                    var n = -1L
                    models.let { list ->
                        db.database = db.writableDatabase
                        // One ContentValues is reused, and every put overwrites the previous row's
                        // value, so each insert carries only the current model.
                        ContentValues().apply {
                            list.forEach {
                                put("username", it.p1)
                                put("password", it.p2)
                                put("url", it.p3)
                                put("name", it.name)
                                put("type", it.type)
                                put("userid", it.userid)
                                // n keeps only the last insert's result: -1 when that insert
                                // fails, and 0 when no database handle exists.
                                n = db.database?.insert("multi_users", null, this)
                                    ?: 0L
                            }

                        }
                    }
                    // With three models, only the third insert's row id decides the result.
                    n > 0L
                } catch (e: SQLiteFullException) {
                    e.printStackTrace()
                    false
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    ErrorLogger.log(db,"${e.cause}")
                    ErrorLogger.logErrorDefault(e)
                    false
                }

            } // models.isNotEmpty
            ?: false
    }
}
