/*
 * Writes the selected app tables into one JSON document at a content Uri, and restores them
 * through a separate task. Both operations report through loadingState and resultState. Callers
 * read each BackUpResult via onSucceed or onFailed.
 */
package com.velbevel.devplayer.viewmodels

import android.content.ContentResolver
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.BackUpExternalPlayerTask
import app.repository.BackUpFavoritesTask
import app.repository.BackUpMultiUserTask
import app.repository.BackUpParentalControlTask
import app.repository.BackUpPlayListCategoryTask
import app.repository.BackUpPlayListTask
import app.repository.BackUpRecentMovieLiveTask
import app.repository.BackUpRecentSeriesContinuation
import app.repository.settingBackup
import app.viewmodel.coroutines.RestoreBackupTask
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import app.epg.ToastHelper
import app.repository.BackupRepository as BackUpRepository

class BackUpViewModel(
    val backUpRepository: BackUpRepository,
    val toast: ToastHelper,
    val contentResolver: ContentResolver,
) : ViewModel() {

    val loadingState = MutableLiveData<Boolean>()
    val resultState = MutableLiveData<BackUpResult>()

    /**
     * Runs on the repository's IO dispatcher and builds the whole JSON in memory before opening
     * the stream, so a task that throws stops the run before the target is opened.
     */
    fun requestBackup(favourite: Boolean, playlist: Boolean, recent: Boolean, externalPlayer: Boolean, parental: Boolean, settings: Boolean, uri: Uri) =
        viewModelScope.launch(backUpRepository.dispatchers.io) {
            try {
                val repo = backUpRepository
                // A null user list still becomes an empty array, so multi_users is present in
                // every backup.
                val root = JSONObject().put("multi_users", BackUpMultiUserTask(repo).execute() ?: JSONArray())
                // putOpt leaves a key out when its task returns null, so favourite=true alone
                // yields multi_users plus table_favorite only if that task returned data.
                if (favourite) root.putOpt("table_favorite", BackUpFavoritesTask(repo).execute())
                if (playlist) root.putOpt("table_playlist_stream", BackUpPlayListTask(repo).execute())
                    .putOpt("table_playlist_categories", BackUpPlayListCategoryTask(repo).execute())
                if (recent) root.putOpt("table_recent_watches", BackUpRecentMovieLiveTask(repo).execute())
                    .putOpt("table_series_recent_watch", BackUpRecentSeriesContinuation(repo)())
                if (externalPlayer) root.putOpt("table_external_player", BackUpExternalPlayerTask(repo).execute())
                if (parental) root.putOpt("table_parental_control", BackUpParentalControlTask(repo).execute())
                if (settings) root.put("settings", repo.settingBackup())
                // The !! throws when the resolver returns no stream; the catch below turns that
                // into a failed result.
                contentResolver.openOutputStream(uri)!!.use { it.write(root.toString().toByteArray()) }
                resultState.postValue(BackUpResult(uri.toString(), null))
            } catch (e: Exception) {
                e.printStackTrace()
                resultState.postValue(BackUpResult(null, e))
            }
            // Runs on both the success and the failure path.
            loadingState.postValue(false)
        }

    /**
     * No exception is caught here, and the result is posted with a null error, so onSucceed fires
     * once the task returns; the Uri string is used over path when present.
     */
    fun requestRestore(uri: Uri?, path: String, favourite: Boolean, playlist: Boolean, recent: Boolean, externalPlayer: Boolean, parental: Boolean, settings: Boolean) =
        viewModelScope.launch {
            RestoreBackupTask(uri, this@BackUpViewModel, favourite, playlist, recent, externalPlayer, parental, settings, path).run()
            loadingState.postValue(false)
            resultState.postValue(BackUpResult(uri?.toString() ?: path, null))
        }
}

class BackUpResult(val path: String?, val error: Throwable?) {
    /**
     * A success with no path passes the callback an empty string.
     */
    fun onSucceed(block: (String) -> Unit) { if (error == null) block(path ?: "") }

    fun onFailed(block: (String?, Throwable) -> Unit) { error?.let { block(it.message, it) } }
}
