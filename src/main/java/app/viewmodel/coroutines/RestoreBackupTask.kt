/*
 * Restores a JSON backup into the repository, reading it from a content URI or, when the URI is
 * null, from a file path. run first reads the text and requires a multi_users array whose restore
 * succeeds. It then restores each optional table that has both its flag set and its key present.
 * Most optional groups sit in their own try, so a failing group is logged and skipped while later
 * ones still run. The result reaches observers only through loadingState: true once the sections
 * have run, false on any early exit or failure of the required steps.
 */
package app.viewmodel.coroutines

import android.net.Uri
import app.repository.RestoreExternalPlayerContinuation
import app.repository.RestoreMultiUserTask
import app.repository.restoreRecentSeries
import app.repository.restoreSettings
import com.velbevel.devplayer.viewmodels.BackUpViewModel
import com.velbevel.goiptv.R
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader

class RestoreBackupTask(
    private val uri: Uri?,
    private val viewModel: BackUpViewModel,
    private val restoreFavourite: Boolean,
    private val restorePlaylist: Boolean,
    private val restoreRecent: Boolean,
    private val restoreExternalPlayer: Boolean,
    private val restoreParentalControl: Boolean,
    private val restoreSettings: Boolean,
    private val filePath: String
) {
    suspend fun run() {
        val repository = viewModel.backUpRepository
        try {
            val content = readBackupText()
            // An empty string also covers read failures, because readBackupText returns one after
            // showing an error toast.
            if (content.isEmpty()) {
                viewModel.loadingState.postValue(false)
                return
            }
            val root = JSONObject(content)
            // Users are restored before anything else and gate the whole restore; a backup without
            // them is rejected.
            if (!root.has("multi_users")) {
                viewModel.loadingState.postValue(false)
                return
            }

            val users = root.getJSONArray("multi_users")
            val userInserted = withContext(repository.dispatchers.io) {
                RestoreMultiUserTask(repository, users).invoke()
            }
            // If the user restore reports false, no table is touched.
            if (!userInserted) {
                viewModel.loadingState.postValue(false)
                return
            }

            // Favourites have no inner try, so an exception here reaches the outer catch, which
            // posts false and skips every later section.
            if (restoreFavourite && root.has("table_favorite")) {
                repository.restoreStreams(root.getJSONArray("table_favorite"), "favourite")
            }

            // Both playlist arrays share one try, so if the streams restore throws, the categories
            // restore is skipped too.
            try {
                if (restorePlaylist && root.has("table_playlist_stream")) {
                    repository.restoreStreams(root.getJSONArray("table_playlist_stream"), "playlist")
                }
                if (restorePlaylist && root.has("table_playlist_categories")) {
                    repository.restorePlaylistCategories(
                        root.getJSONArray("table_playlist_categories"),
                        "table_playlist_categories"
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                if (restoreRecent && root.has("table_recent_watches")) {
                    repository.restoreStreams(root.getJSONArray("table_recent_watches"), "recent_watch_movie")
                }
                if (restoreRecent && root.has("table_series_recent_watch")) {
                    withContext(repository.dispatchers.io) {
                        repository.restoreRecentSeries(root.getJSONArray("table_series_recent_watch"))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                if (restoreExternalPlayer && root.has("table_external_player")) {
                    withContext(repository.dispatchers.io) {
                        RestoreExternalPlayerContinuation(repository, root.getJSONArray("table_external_player")).invoke()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                if (restoreParentalControl && root.has("table_parental_control")) {
                    // Parental-control rows use the same restorePlaylistCategories call, with
                    // table_parental_control passed as the table name.
                    repository.restorePlaylistCategories(root.getJSONArray("table_parental_control"), "table_parental_control")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                if (restoreSettings && root.has("settings")) {
                    withContext(repository.dispatchers.io) {
                        repository.restoreSettings(root.getJSONObject("settings"))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reached even when guarded sections failed, so true means the required user restore
            // succeeded, not that every table did.
            viewModel.loadingState.postValue(true)
        } catch (e: Exception) {
            e.printStackTrace()
            viewModel.loadingState.postValue(false)
        }
    }

    private fun readBackupText(): String {
        return try {
            // A null uri falls back to filePath; a null stream from the resolver throws at !! and
            // lands in the catch.
            val stream: InputStream = uri?.let { viewModel.contentResolver.openInputStream(it)!! }
                ?: FileInputStream(filePath)
            val builder = StringBuilder()
            val reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
            var line = reader.readLine()
            while (line != null) {
                // Line breaks are dropped while joining; JSON needs none between tokens.
                builder.append(line)
                line = reader.readLine()
            }
            // If the text has no brace, indexOf gives -1, substring throws, and the catch returns
            // an empty string.
            val content = builder.toString()
            // Skip anything before the opening brace of the JSON backup
            content.substring(content.indexOf("{"))
        } catch (e: Exception) {
            e.printStackTrace()
            // After the error toast, the empty string makes run post false and stop.
            viewModel.toast.showError(R.string.unable_to_restore)
            ""
        }
    }
}
