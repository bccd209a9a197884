/*
 * Backs the player screen. It exposes LiveData for the stream list and for the current and next
 * programme guide entries. It also reads and writes per-user watch positions in the recent-watch
 * database. The external_epg preference picks which EPG loader runs, and results reach the screen
 * through programListener, which posts into the programme LiveData. Resume positions are read
 * synchronously from SQLite, while the reset and release calls launch coroutines that write
 * recent-watch rows and mark the movie or series caches as stale.
 */
package com.velbevel.devplayer.viewmodels

import android.database.Cursor
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache.MovieCategoryCache
import app.cache.SeriesCategoryCache
import app.epg.EpgTextCallback
import app.prefs.AppSettings
import app.user.status.ErrorLogger as ExceptionReporter
import app.repository.AddRecentWatchEpisodeTask
import app.repository.ApiRepository
import app.repository.AppRepository
import app.repository.CheckWatchEpisodeTask
import app.repository.StreamLoader
import app.repository.UpdateEpisodeAction
import app.repository.UpdateWatchTimeAction
import app.epg.ToastHelper
import app.user.status.ErrorLogger
import app.utils.AppFlags
import app.utils.parseLongSafe
import app.viewmodel.coroutines.deleteMovieWatchTimeCoroutine as DeleteMovieWatchTimeCoroutine
import app.viewmodel.coroutines.getExternalEpgCoroutine as GetExternalEpgCoroutine
import app.viewmodel.coroutines.getInternalEpgCoroutine as GetInternalEpgCoroutine
import app.viewmodel.coroutines.updateWatchTimeCoroutine as UpdateWatchTimeCoroutine
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * In the code shown, toastMaker is used only to look up string resources, and repository supplies
 * the recent-watch database, the io dispatcher and the recent-watch checks and inserts.
 */
class PlayerViewModel(
    val repository: AppRepository,
    val dataSource: ApiRepository,
    val toastMaker: ToastHelper
) : ViewModel() {
    /**
     * Replaced as a whole list each time getStream finishes.
     */
    val streamsLiveData = MutableLiveData<ArrayList<StreamDataModel>>()
    val epgLiveData = MutableLiveData<ArrayList<EpgListing>>()

    /**
     * Within this class, these four fields and programProgress are written only through
     * programListener.
     */
    val currentProgramName = MutableLiveData<String>()
    val currentProgramTime = MutableLiveData<String>()
    val nextProgramName = MutableLiveData<String>()
    val nextProgramTime = MutableLiveData<String>()
    val programProgress = MutableLiveData<Int>()

    // Names the live player uses, joined to the members above.
    val liveStreams get() = streamsLiveData
    val categoryStreams get() = nextProgramTime
    val epgListings get() = epgLiveData
    val fullEpgListings get() = programProgress
    val currentProgram get() = currentProgramName
    val nextProgram get() = nextProgramName
    val loadingState get() = currentProgramTime
    fun loadEpg(model: StreamDataModel, position: Int, isBackground: Boolean) = refreshEpg(model, position, isBackground)
    fun loadStreams(type: String, categoryId: String?, sortOrder: String?) = getStream(type, categoryId, sortOrder)
    /**
     * Runs in GlobalScope, so the insert can finish after the ViewModel is cleared. A null model,
     * or one already recorded under the same streamId and name, adds nothing, which keeps
     * duplicate rows out.
     */
    fun saveRecentStream(model: StreamDataModel?) = GlobalScope.launch {
        if (model != null && !repository.checkRecentWatchItemExist(model.streamId, model.name)) repository.addRecentWatch(model)
    }

    fun matches(passWord: String?, liveStreams: String?): Boolean {
        return repository.recentWatchDatabase.containsWatch(passWord,liveStreams)
    }
    fun refreshEpg(
        model: StreamDataModel,
        position: Int,
        isBackground: Boolean,
    ) {
        // Reset UI
        if(isBackground){
            // Only when isBackground is true do both programme slots show the no-program text,
            // with empty times and zero progress, until the chosen EPG loader reports. Otherwise
            // the previous values stay on screen.
            val defaultMsg = toastMaker.getString(R.string.no_program_found)
            programListener.setProgramProgress(0)
            programListener.setProgramName(defaultMsg)
            programListener.setProgramTime("")
            programListener.setNextProgramName(defaultMsg)
            programListener.setNextProgramTime("")
        }


        // Missing preferences and a missing key both count as true, so the external guide is the
        // default.
        val useExternalEpg = AppSettings.preferences
            ?.getBoolean("external_epg", true) ?: true

        if (useExternalEpg) {
            // Both loaders run in viewModelScope, are cancelled when the ViewModel is cleared, and
            // receive this ViewModel as an argument.
            viewModelScope.launch {
                GetExternalEpgCoroutine(this@PlayerViewModel, model, position)
            }
        } else {
            viewModelScope.launch {
                GetInternalEpgCoroutine(model, this@PlayerViewModel)
            }
        }
    }

    /** Each setter posts to its LiveData, since the EPG is bound on the io dispatcher. */
    val programListener = object : EpgTextCallback { override fun setProgramProgress (progress: Int,) {
        programProgress.postValue(progress)
    }
        override fun setProgramTime(programTime: String) {
            currentProgramTime.postValue(programTime)
        }

        override fun setProgramName(programName: String) {
            currentProgramName.postValue(programName)
        }

        override fun setNextProgramTime(programTime: String) {
            nextProgramTime.postValue(programTime)
        }

        override fun setNextProgramName(programName: String) {
            nextProgramName.postValue(programName)
        }

    }

    /**
     * Returns 0 when no row matches, when the cursor is null or when the query throws. Errors are
     * logged and reported, not rethrown. The user id falls back to -1 when preferences are unset.
     */
    fun getSeriesWatchTime(episodeId: Int?) : Long {
        val db = repository.recentWatchDatabase
        val query ="SELECT *FROM table_series_recent_watch WHERE episode_id='${episodeId}'"+
                " AND userid='${AppSettings.preferences?.getString("userId", "-1") ?: "-1"}'"+
                " LIMIT 1"
        Log.i("query", " $query")


        var watchtime = 0L
        var cur: Cursor?
        try {
            db.database = db.readableDatabase
            cur = db.database?.rawQuery(query, null)
            if (cur != null) {
                if (cur.moveToFirst()) {
                    // LIMIT 1 allows at most one row, so the loop reads a single watchtime value.
                    do {
                        watchtime = parseLongSafe(cur.getString(cur.getColumnIndex("watchtime")))
                    } while (cur.moveToNext())
                }
            }
            cur?.close()
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(db, e.cause.toString())
            ExceptionReporter.report(e)
        }
        return watchtime
    }
    /**
     * Does the same lookup for movies, keyed by stream_id and the current userid through bound
     * arguments. It returns 0 if no row matches or the query throws, and the finally block closes
     * the cursor in both cases.
     */
    fun getMovieWatchTime(streamId: String?) : Long {
        val db = repository.recentWatchDatabase
        // This runs before the try, so a failure opening the database propagates to the caller
        // instead of being logged.
        db.database = db.readableDatabase
        val userId = AppSettings.preferences?.getString("userId", "-1") ?: "-1"
        val sql =
            "SELECT *FROM table_recent_watches WHERE stream_id=?"+
                    " AND userid=?"+
                    " LIMIT 1"
        var watchtime = 0L
        var cur: Cursor? = null
        try {
            // A null streamId is bound as the text "null", because toString is called on the
            // nullable value.
            cur = db.database?.rawQuery(sql, arrayOf(streamId.toString(), userId))
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        watchtime = parseLongSafe(cur.getString(cur.getColumnIndex("watchtime")))
                    } while (cur.moveToNext())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(db, e.cause.toString())
            ExceptionReporter.report(e)
        } finally {
            cur?.close()
        }
        return watchtime
    }
    fun getStream(
        type: String,
        accUrl: String?,
        accPassword: String?
    ) {
        viewModelScope.launch {
            // StreamLoader runs on the io dispatcher. The result is then set with value rather
            // than postValue, because viewModelScope resumes on the main thread.
            streamsLiveData.value = withContext(repository.dispatchers.io, StreamLoader(accUrl, repository, type, accPassword))
        }
    }

    /**
     * Resets the stored position for the chosen item. Series under m3u login, and every non-series
     * type, delete it by stream id. Other series logins set the episode's watch time to 0L. A null
     * stream or episode in the branch taken does nothing.
     */
    fun loadPlayerData(selectedStream: StreamDataModel?,
                       selectedEpisode: EpisodeSeasonModel?,
                       type: String) {

        if (type == "recent_watch_series" || type == "series") {
            // Defaults to xtream code api, so only an exact xtream code m3u value takes the
            // stream-based path.
            val loginType = AppSettings.preferences?.getString("login_type", "xtream code api")
                ?: "xtream code api"
            if (loginType == "xtream code m3u") {
                selectedStream?.let { stream ->
                        val streamId = stream.streamId
                        viewModelScope.launch {
                            DeleteMovieWatchTimeCoroutine(
                                this@PlayerViewModel,
                                streamId,
                                type
                            )
                        }

                }
            } else {
                selectedEpisode?.let { episode ->
                        viewModelScope.launch {
                            UpdateWatchTimeCoroutine(
                                this@PlayerViewModel,
                                episode.id,
                                0L
                            )
                        }
                    }
            }
        } else {
            selectedStream?.let { stream ->
                val streamId = stream.streamId
                viewModelScope.launch {
                    DeleteMovieWatchTimeCoroutine(
                        this@PlayerViewModel,
                        streamId,
                        type
                    )
                }
            }
        }
    }

    /**
     * Saves the position reached when the movie player is released.
     */
    fun releasePlayerForMovies(
        selectedStream: StreamDataModel?,
        watchTime: Long
    ) {

        GlobalScope.launch {
            // The flag is raised and the movie category cache is dropped before the database
            // write. All of this runs inside a GlobalScope job that is not cancelled with the
            // ViewModel.
            AppFlags.movieRecentsChanged = true
            MovieCategoryCache.categories=null

            val streamId = selectedStream?.streamId
            val name = selectedStream?.name

            // An existing entry keyed by streamId and name gets its watch time updated on io.
            // Otherwise the stream itself is stored with watchTime converted to text. With a null
            // stream, the check still runs with null keys and nothing is inserted.
            val checkRecentWatch = repository.checkRecentWatchItemExist(
                streamId,
                name
            )
            if (checkRecentWatch) {
                withContext(repository.dispatchers.io, UpdateWatchTimeAction(
                        repository,
                        streamId,
                        watchTime
                    ))
            } else {
                selectedStream?.apply {
                    this.watchtime = watchTime.toString()
                    repository.addRecentWatch(this)
                }
            }
        }
    }
    /**
     * Saves the episode position and then updates the series row in recent watches. Nothing is
     * written when selectedEpisode is null, and that includes the series row.
     */
    fun releasePlayerForSeries(
        selectedStream: StreamDataModel?,
        selectedEpisode: EpisodeSeasonModel?,
        watchTime: Long
    ){

        GlobalScope.launch {
            AppFlags.seriesRecentsChanged = true
            SeriesCategoryCache.categories=null
            if(selectedEpisode!=null) {
                val playedSeconds = watchTime

                // The episode row is updated if present, or inserted with the played seconds
                // otherwise. For example, a watchTime of 1250 is stored as watchtime 1250 either
                // way.
                val checkRecentWatch = withContext(repository.dispatchers.io, CheckWatchEpisodeTask(
                        repository,
                        selectedEpisode.id
                    ))
                if (checkRecentWatch) {

                    repository.updateEpisodeWatchTime(
                        selectedEpisode.id, playedSeconds
                    )
                } else {
                    selectedEpisode.apply {
                        watchtime = playedSeconds
                        withContext(repository.dispatchers.io, AddRecentWatchEpisodeTask(
                                repository,
                                this
                            ))
                    }
                }

            // The stream object is given the episode id and season, each defaulting to 0 when
            // null, and then looked up by seriesId under the name "series". If that row exists,
            // its episode and season are updated; otherwise the changed stream is inserted.
            selectedStream?.apply {
                episodeId = selectedEpisode.id ?: 0
                season = selectedEpisode.season ?: 0

                val checkRecentWatch = repository.checkRecentWatchItemExist(
                    this.seriesId, "series"
                )

                if (checkRecentWatch) {
                    withContext(repository.dispatchers.io, UpdateEpisodeAction(
                            repository,
                            selectedEpisode.id ?: 0,
                            selectedEpisode.season ?: 0,
                            this.seriesId
                        ))
                } else {
                    repository.addRecentWatch(this)
                }
            }
            }
        }
    }

}
