/*
 * Downloads the playlist and fetches EPG, category, stream, series and VOD-detail data from a
 * remote portal, turning the responses into the app's model lists. getM3uFile reads the saved url
 * directly with HttpURLConnection. Each of the other methods builds a client for the given portal
 * url through apiServiceFactory and reads the username and password from LoginPrefs at call time.
 * It runs the call inside execute and maps the Success, Error or Retry outcome; on Retry it calls
 * itself with the url carried by that result. The series-episode, VOD-detail and series-list
 * methods turn the typed response back into JSON with Gson and walk it with org.json, so fields
 * whose shape varies can be read by hand. Episode parsing may also replace the shared
 * EpisodeCache.episodes list.
 */
package app.repository

import app.api.ApiService
import app.cache.EpisodeCache
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.SingleEPGModel
import com.velbevel.devplayer.models.StreamDataModel
import com.google.gson.Gson
import app.dispatchers.AppDispatchers
import app.epg.M3uParser
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.prefs.LoginPrefs
import app.api.ApiResult
import app.network.RequestErrorHandler as ResponseConverter
import net.ApiClient as XtreamApiServiceFactory

/**
 * Remote API operations for EPG, categories, streams, series and movie details.
 * A [ApiResult.Retry] result triggers one more request against the returned url.
 */
class ApiRepository(
    apiService: ApiService,
    val dispatchers: AppDispatchers,
    private val apiServiceFactory: XtreamApiServiceFactory,
    private val responseConverter: ResponseConverter,
    val localStore: M3uParser,
) : BaseRepository(apiService, dispatchers) {

    /**
     * Requests the short EPG for streamId and passes the payload or error message through
     * unchanged; isLimit only picks which getShortEpg overload runs.
     */
    suspend fun getEpgResponse(
        portalUrl: String,
        isLimit: Boolean,
        streamId: String?,
    ): ApiResult<SingleEPGModel?> {
        // The block only issues the call; whether the outcome counts as Success, Error or Retry is
        // decided by execute.
        val res = execute {
            val resolved = apiServiceFactory.create(portalUrl)
            // Credentials are re-read on every call, so a changed login takes effect on the next
            // request; a null preferences object or a missing key yields an empty string rather
            // than failing here.
            val user = LoginPrefs.preferences?.getString("username", "") ?: ""
            val pass = LoginPrefs.preferences?.getString("password", "") ?: ""
            if (isLimit) {
                // The limited variant sends an extra argument of 0 before the action name; the
                // other overload omits it.
                resolved.getShortEpg(user, pass, streamId, 0, "get_short_epg")
            } else {
                resolved.getShortEpg(user, pass, streamId, "get_short_epg")
            }
        }
        // Success and Error are rebuilt as results of the declared type, with data and message
        // unchanged.
        return when (res) {
            is ApiResult.Success -> ApiResult.Success(res.data)
            is ApiResult.Error -> ApiResult.Error(res.message)
            is ApiResult.Retry -> {
                // This repeats the request against the url from the Retry result, and the caller
                // gets what that second call returns.
                getEpgResponse(res.url, isLimit, streamId)
            }
        }
    }

    /**
     * Downloads the whole playlist at the saved url into one string on the io dispatcher. Any
     * failure returns an empty string, so an empty result can mean either an empty playlist or a
     * failed download.
     */
    suspend fun getM3uFile(): String = withContext(dispatchers.io) {
        val out = StringBuilder()
        try {
            val playlistUrl = LoginPrefs.preferences?.getString("url", "") ?: ""
            val connection = URL(playlistUrl).openConnection() as HttpURLConnection
            // Both timeouts are in milliseconds, so connecting and each blocking read may wait up
            // to 80 seconds.
            connection.connectTimeout = 80000
            connection.readTimeout = 80000
            // Asking for identity encoding means the body arrives uncompressed and can be read
            // directly as text.
            connection.setRequestProperty("Accept-Encoding", "identity")
            // InputStreamReader is built without a charset, so it decodes with the platform
            // default.
            val reader = BufferedReader(InputStreamReader(connection.inputStream))
            var line = reader.readLine()
            while (line != null) {
                // readLine strips line terminators, so each line gets a newline added back; a body
                // of "a\r\nb" becomes "a\nb\n".
                out.append(line).append('\n')
                line = reader.readLine()
            }
            out.toString()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            ""
        } catch (e: ProtocolException) {
            e.printStackTrace()
            ""
        } catch (e: Exception) {
            // This also covers an empty or malformed saved url, for which the URL constructor
            // throws MalformedURLException.
            e.printStackTrace()
            ""
        }
    }

    /**
     * Fetches the category list for the given action and returns the parsed list or the error
     * message; action is forwarded unchanged as the API action name.
     */
    suspend fun hitApiCategories(
        portalUrl: String,
        action: String,
    ): ApiResult<ArrayList<CategoryModel>?> {
        val res = execute {
            val resolved = apiServiceFactory.create(portalUrl)
            val user = LoginPrefs.preferences?.getString("username", "") ?: ""
            val pass = LoginPrefs.preferences?.getString("password", "") ?: ""
            resolved.getCategories(user, pass, action)
        }
        return when (res) {
            is ApiResult.Success -> ApiResult.Success(res.data)
            is ApiResult.Error -> ApiResult.Error(res.message)
            is ApiResult.Retry -> {
                // This repeats the request against the url from the Retry result, and the caller
                // gets what that second call returns.
                hitApiCategories(res.url, action)
            }
        }
    }

    /**
     * Fetches the stream list for the given action, with the same credential handling and result
     * mapping as the category call.
     */
    suspend fun hitApiStreamData(
        portalUrl: String,
        action: String,
    ): ApiResult<ArrayList<StreamDataModel>?> {
        val res = execute {
            val resolved = apiServiceFactory.create(portalUrl)
            val user = LoginPrefs.preferences?.getString("username", "") ?: ""
            val pass = LoginPrefs.preferences?.getString("password", "") ?: ""
            resolved.getStreams(user, pass, action)
        }
        return when (res) {
            is ApiResult.Success -> ApiResult.Success(res.data)
            is ApiResult.Error -> ApiResult.Error(res.message)
            is ApiResult.Retry -> {
                // This repeats the request against the url from the Retry result, and the caller
                // gets what that second call returns.
                hitApiStreamData(res.url, action)
            }
        }
    }

    /**
     * Loads a series' episodes and flattens every season into one list, stamping each entry with
     * backdropPath and with seriesId in added. The response is read as JSON because "episodes" can
     * arrive either as an object of season arrays or as an array of season arrays. The object form
     * is tried first, and any exception switches to the array form. A server Success always ends
     * as Success, possibly with an empty list, and is never turned into Error.
     */
    suspend fun hitEpisodeApi(
        portalUrl: String,
        seriesId: String,
        backdropPath: String?,
        saveCache: Boolean,
    ): ApiResult<ArrayList<EpisodeSeasonModel>> {
        val res = execute {
            val resolved = apiServiceFactory.create(portalUrl)
            val user = LoginPrefs.preferences?.getString("username", "") ?: ""
            val pass = LoginPrefs.preferences?.getString("password", "") ?: ""
            resolved.getSeriesInfo(user, pass, seriesId, "get_series_info")
        }
        return when (res) {
            is ApiResult.Success -> {
                val infoResponse = res.data
                // Gson writes the typed response back to JSON text so org.json can inspect shapes
                // the typed model does not fix; a null payload becomes "null", which fails both
                // passes and gives an empty list.
                val json = Gson().toJson(infoResponse)
                var tempList: ArrayList<EpisodeSeasonModel>
                try {
                    tempList = ArrayList()
                    val jsonObject = JSONObject(json)
                    // With no episodes key, the list stays empty and EpisodeCache is left
                    // untouched.
                    if (jsonObject.has("episodes")) {
                        val epiSeasonObjectCat = jsonObject.getJSONObject("episodes")
                        if (epiSeasonObjectCat != null) {
                            // Each key is expected to hold one season's episode array;
                            // {"1":[{"id":10,"season":1}],"2":[{"id":11,"season":2}]} yields two
                            // entries in key iteration order.
                            val keys: Iterator<String?> = epiSeasonObjectCat.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                // for season list
                                val isArray = epiSeasonObjectCat.get(key) is JSONArray
                                // Values that are not arrays are skipped without adding anything.
                                if (isArray) {
                                    val seasonListArray = JSONArray(epiSeasonObjectCat.get(key).toString())
                                    for (i in 0 until seasonListArray.length()) {
                                        val category = seasonListArray.getJSONObject(i)
                                        val episodeSeasonModel = EpisodeSeasonModel()
                                        episodeSeasonModel.backdropPath = backdropPath
                                        // In this object form, added always holds seriesId because
                                        // the episode's own added field is not read here, unlike
                                        // in the array form below.
                                        episodeSeasonModel.added = seriesId
                                        if (category.has("id")) {
                                            // getInt accepts a number or a numeric string;
                                            // anything else throws, which abandons this whole pass
                                            // and restarts parsing in the array form.
                                            episodeSeasonModel.id = category.getInt("id")
                                        }
                                        if (category.has("title")) {
                                            episodeSeasonModel.title = category.getString("title")
                                        }
                                        if (category.has("container_extension")) {
                                            episodeSeasonModel.containerExtension = category.getString("container_extension")
                                        }
                                        if (category.has("season")) {
                                            episodeSeasonModel.season = category.getInt("season")
                                        }
                                        if (category.has("info")) {
                                            // optJSONObject returns null when info is not an
                                            // object, for example an empty array, so such entries
                                            // keep their default info fields.
                                            val infoObject = category.optJSONObject("info")
                                            if (infoObject != null) {
                                                if (infoObject.has("movie_image")) {
                                                    episodeSeasonModel.movieImage = infoObject.getString("movie_image")
                                                }
                                                if (infoObject.has("plot")) {
                                                    episodeSeasonModel.plot = infoObject.getString("plot")
                                                }
                                                if (infoObject.has("releasedate")) {
                                                    episodeSeasonModel.releaseDate = infoObject.getString("releasedate")
                                                }
                                                if (infoObject.has("rating")) {
                                                    episodeSeasonModel.rating = infoObject.getString("rating")
                                                }
                                                if (infoObject.has("name")) {
                                                    episodeSeasonModel.name = infoObject.getString("name")
                                                }
                                                if (infoObject.has("duration")) {
                                                    episodeSeasonModel.duration = infoObject.getString("duration")
                                                }
                                            }
                                        }
                                        tempList.add(episodeSeasonModel)
                                    }
                                }
                            }
                            // The cache is replaced only after every season has parsed without an
                            // exception, so this pass never puts a partial list into EpisodeCache.
                            if (saveCache) {
                                EpisodeCache.episodes = tempList
                            }
                        }
                    }
                } catch (e: Exception) {
                    // "episodes" may come as an array of season arrays instead of an object
                    tempList = ArrayList()
                    // tempList was reset just above, so nothing half-built by the object pass
                    // reaches the result. For example,
                    // {"episodes":[[{"id":1,"season":1}],[{"id":2,"season":2}]]} yields two
                    // entries, season 1 first and then season 2.
                    try {
                        val episodesObject = JSONObject(json).getJSONArray("episodes")
                        if (episodesObject != null) {
                            for (i in 0 until episodesObject.length()) {
                                // Each outer element is re-parsed from its text as an array; an
                                // element that is not an array throws and ends parsing with
                                // whatever entries were already added.
                                val seasonListArray = JSONArray(episodesObject[i].toString())
                                for (j in 0 until seasonListArray.length()) {
                                    val jsonObject = seasonListArray.getJSONObject(j)
                                    val episodeSeasonModel = EpisodeSeasonModel()
                                    episodeSeasonModel.backdropPath = backdropPath
                                    episodeSeasonModel.added = seriesId
                                    if (jsonObject.has("id")) {
                                        episodeSeasonModel.id = jsonObject.getInt("id")
                                    }
                                    if (jsonObject.has("title")) {
                                        episodeSeasonModel.title = jsonObject.getString("title")
                                    }
                                    if (jsonObject.has("container_extension")) {
                                        episodeSeasonModel.containerExtension = jsonObject.getString("container_extension")
                                    }
                                    // Here an episode's own added value overwrites the seriesId
                                    // set just above.
                                    if (jsonObject.has("added")) {
                                        episodeSeasonModel.added = jsonObject.getString("added")
                                    }
                                    if (jsonObject.has("season")) {
                                        episodeSeasonModel.season = jsonObject.getInt("season")
                                    }
                                    if (jsonObject.has("info")) {
                                        val infoObject = jsonObject.optJSONObject("info")
                                        if (infoObject != null) {
                                            if (infoObject.has("movie_image")) {
                                                episodeSeasonModel.movieImage = infoObject.getString("movie_image")
                                            }
                                            if (infoObject.has("plot")) {
                                                episodeSeasonModel.plot = infoObject.getString("plot")
                                            }
                                            if (infoObject.has("releasedate")) {
                                                episodeSeasonModel.releaseDate = infoObject.getString("releasedate")
                                            }
                                            if (infoObject.has("rating")) {
                                                episodeSeasonModel.rating = infoObject.getString("rating")
                                            }
                                            if (infoObject.has("name")) {
                                                episodeSeasonModel.name = infoObject.getString("name")
                                            }
                                            if (infoObject.has("duration")) {
                                                episodeSeasonModel.duration = infoObject.getString("duration")
                                            }
                                        }
                                    }
                                    tempList.add(episodeSeasonModel)
                                }
                            }
                            // As in the object pass, the cache is set only once the loops finish;
                            // if an exception stops them, the partially filled tempList is still
                            // returned but not cached.
                            if (saveCache) {
                                EpisodeCache.episodes = tempList
                            }
                        }
                    } catch (ex: Exception) {
                        // A failure of both shapes is only logged; the caller still gets a Success
                        // holding the list as it stood.
                        ex.printStackTrace()
                    }
                }
                ApiResult.Success(tempList)
            }
            is ApiResult.Error -> ApiResult.Error(res.message)
            is ApiResult.Retry -> {
                // A Retry re-runs the whole request and parsing against the returned url with the
                // same arguments, and recurses again if that call also yields Retry.
                hitEpisodeApi(res.url, seriesId, backdropPath, saveCache)
            }
        }
    }

    /**
     * Fetches VOD details for one stream and returns a list holding at most one model, which
     * merges details from the response's info object with identity fields from streamDataModel.
     * The list is empty when info is absent or not an object, or when the JSON cannot be read; a
     * server Success is never turned into Error.
     */
    suspend fun hitMovieDetailApiForBackDrop(
        streamDataModel: StreamDataModel,
        goodUrl: String,
    ): ApiResult<ArrayList<StreamDataModel>> {
        val res = execute {
            val resolved = apiServiceFactory.create(goodUrl)
            val user = LoginPrefs.preferences?.getString("username", "") ?: ""
            val pass = LoginPrefs.preferences?.getString("password", "") ?: ""
            // The stream id comes from the passed model, while goodUrl only sets the portal used
            // to build the client.
            resolved.getVodInfo(user, pass, streamDataModel.streamId, "get_vod_info")
        }
        return when (res) {
            is ApiResult.Success -> {
                val response = res.data
                val gson = Gson()
                val json = gson.toJson(response)
                val streamList = ArrayList<StreamDataModel>()
                try {
                    val jobject = JSONObject(json)
                    var streamModel: StreamDataModel
                    if (jobject.has("info")) {
                        val jsonObject = jobject.optJSONObject("info")
                        if (jsonObject != null) {
                            try {
                                // Gson maps info onto the model in one step; if any field's type
                                // does not fit, the manual copy below reads each listed key as a
                                // string instead.
                                streamModel = gson.fromJson(jsonObject.toString(), StreamDataModel::class.java)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // The fallback starts from an empty model, so any key not listed
                                // below stays at its default.
                                streamModel = StreamDataModel()
                                if (jsonObject.has("genre")) {
                                    streamModel.genre = jsonObject.getString("genre")
                                }
                                if (jsonObject.has("description")) {
                                    streamModel.description = jsonObject.getString("description")
                                }
                                if (jsonObject.has("plot")) {
                                    streamModel.plot = jsonObject.getString("plot")
                                }
                                if (jsonObject.has("youtube_trailer")) {
                                    streamModel.youtubeTrailer = jsonObject.getString("youtube_trailer")
                                }
                                if (jsonObject.has("director")) {
                                    streamModel.director = jsonObject.getString("director")
                                }
                                if (jsonObject.has("plot")) {
                                    streamModel.plot = jsonObject.getString("plot")
                                }
                                if (jsonObject.has("cast")) {
                                    streamModel.cast = jsonObject.getString("cast")
                                }
                                if (jsonObject.has("rating")) {
                                    streamModel.rating = jsonObject.getString("rating")
                                }
                                if (jsonObject.has("releasedate")) {
                                    streamModel.releaseDate = jsonObject.getString("releasedate")
                                }
                                if (jsonObject.has("duration")) {
                                    streamModel.duration = jsonObject.getString("duration")
                                }
                                if (jsonObject.has("movie_image")) {
                                    streamModel.movieImage = jsonObject.getString("movie_image")
                                }
                                if (jsonObject.has("genre")) {
                                    streamModel.genre = jsonObject.getString("genre")
                                }
                                if (jsonObject.has("cover_big")) {
                                    streamModel.coverBig = jsonObject.getString("cover_big")
                                }
                                if (jsonObject.has("actors")) {
                                    streamModel.actors = jsonObject.getString("actors")
                                }
                                if (jsonObject.has("youtube_trailer")) {
                                    streamModel.youtubeTrailer = jsonObject.getString("youtube_trailer")
                                }
                            }
                            // These fields always come from the caller's model and overwrite
                            // whatever Gson or the fallback set, so the detail model keeps the
                            // list entry's name, ids, icon, category and extension.
                            streamModel.streamType = "movie"
                            streamModel.tmdbId = streamDataModel.tmdbId
                            streamModel.name = streamDataModel.name
                            streamModel.streamIcon = streamDataModel.streamIcon
                            streamModel.num = streamDataModel.num
                            streamModel.categoryId = streamDataModel.categoryId
                            streamModel.containerExtension = streamDataModel.containerExtension
                            streamModel.streamId = streamDataModel.streamId
                            // A rating from the details wins when present; an empty or missing one
                            // falls back to the list entry, so "" in info with "7.5" in the list
                            // gives "7.5".
                            if (streamModel.rating.isNullOrEmpty()) {
                                streamModel.rating = streamDataModel.rating
                            }
                            // Backdrop errors are caught here so that a bad backdrop_path still
                            // lets the model be added below.
                            try {
                                if (jsonObject.has("backdrop_path")) {
                                    val backDropObjectArray = jsonObject.optJSONObject("backdrop_path")
                                    if (backDropObjectArray != null) {
                                        val backDropBuilder = StringBuilder()
                                        for (j in 0 until backDropObjectArray.length()) {
                                            backDropBuilder.append(jsonObject)
                                        }
                                        streamModel.backdropPath = backDropBuilder.toString()
                                    } else {
                                        // An array of paths is joined with commas and no trailing
                                        // comma, so ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg".
                                        val backDropArray = jsonObject.optJSONArray("backdrop_path")
                                        if (backDropArray != null) {
                                            val backDropBuilder = StringBuilder()
                                            for (k in 0 until backDropArray.length()) {
                                                if (k == backDropArray.length() - 1) {
                                                    backDropBuilder.append(backDropArray.get(k))
                                                } else {
                                                    backDropBuilder.append(backDropArray.get(k)).append(",")
                                                }
                                            }
                                            streamModel.backdropPath = backDropBuilder.toString()
                                        } else if (jsonObject.has("backdrop_path")) {
                                            // A value that is neither object nor array, such as a
                                            // single path string, is stored as given.
                                            streamModel.backdropPath = jsonObject.getString("backdrop_path")
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            streamList.add(streamModel)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Parse errors above only leave the list empty; the method still reports Success.
                ApiResult.Success(streamList)
            }
            is ApiResult.Error -> ApiResult.Error(res.message)
            is ApiResult.Retry -> {
                // This repeats the request against the url from the Retry result, and the caller
                // gets what that second call returns.
                hitMovieDetailApiForBackDrop(streamDataModel, res.url)
            }
        }
    }

    /**
     * Fetches the full series list and converts each element to a StreamDataModel, reducing
     * backdrop_path to one string. Elements are added in response order; if parsing stops on an
     * exception, the entries added before it are still returned as a Success.
     */
    suspend fun hitSeriesDataAPiWithBackdrop(portalUrl: String): ApiResult<ArrayList<StreamDataModel>?> {
        val res = execute {
            val resolved = apiServiceFactory.create(portalUrl)
            val user = LoginPrefs.preferences?.getString("username", "") ?: ""
            val pass = LoginPrefs.preferences?.getString("password", "") ?: ""
            resolved.getSeries(user, pass, "get_series")
        }
        return when (res) {
            is ApiResult.Success -> {
                val response = res.data
                val gson = Gson()
                // The typed response is re-serialised so each element can be mapped on its own; a
                // response that is not a JSON array throws at once and yields an empty list.
                val json = gson.toJson(response)
                val streamList = ArrayList<StreamDataModel>()
                try {
                    val jsonArray = JSONArray(json)
                    for (x in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(x)
                        var streamModel: StreamDataModel
                        try {
                            // Mapping happens per element, so an element Gson cannot map sends
                            // only that element to the manual copy.
                            streamModel = gson.fromJson(jsonObject.toString(), StreamDataModel::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // The manual copy reads the same keys as the VOD detail fallback; name
                            // and id fields are not among them, so they stay at their defaults for
                            // such elements.
                            val modelTemp = StreamDataModel()
                            if (jsonObject.has("genre")) {
                                modelTemp.genre = jsonObject.getString("genre")
                            }
                            if (jsonObject.has("description")) {
                                modelTemp.description = jsonObject.getString("description")
                            }
                            if (jsonObject.has("plot")) {
                                modelTemp.plot = jsonObject.getString("plot")
                            }
                            if (jsonObject.has("youtube_trailer")) {
                                modelTemp.youtubeTrailer = jsonObject.getString("youtube_trailer")
                            }
                            if (jsonObject.has("director")) {
                                modelTemp.director = jsonObject.getString("director")
                            }
                            if (jsonObject.has("plot")) {
                                modelTemp.plot = jsonObject.getString("plot")
                            }
                            if (jsonObject.has("cast")) {
                                modelTemp.cast = jsonObject.getString("cast")
                            }
                            if (jsonObject.has("rating")) {
                                modelTemp.rating = jsonObject.getString("rating")
                            }
                            if (jsonObject.has("releasedate")) {
                                modelTemp.releaseDate = jsonObject.getString("releasedate")
                            }
                            if (jsonObject.has("duration")) {
                                modelTemp.duration = jsonObject.getString("duration")
                            }
                            if (jsonObject.has("movie_image")) {
                                modelTemp.movieImage = jsonObject.getString("movie_image")
                            }
                            if (jsonObject.has("genre")) {
                                modelTemp.genre = jsonObject.getString("genre")
                            }
                            if (jsonObject.has("cover_big")) {
                                modelTemp.coverBig = jsonObject.getString("cover_big")
                            }
                            if (jsonObject.has("actors")) {
                                modelTemp.actors = jsonObject.getString("actors")
                            }
                            if (jsonObject.has("youtube_trailer")) {
                                modelTemp.youtubeTrailer = jsonObject.getString("youtube_trailer")
                            }
                            streamModel = modelTemp
                        }
                        if (jsonObject.has("backdrop_path")) {
                            val infoObject = jsonObject.optJSONObject("backdrop_path")
                            if (infoObject != null) {
                                val backDropBuilder = StringBuilder()
                                for (j in 0 until infoObject.length()) {
                                    backDropBuilder.append(jsonObject)
                                }
                                streamModel.backdropPath = backDropBuilder.toString()
                            } else {
                                // The array form is joined with commas as in the VOD detail
                                // method: ["x","y"] gives "x,y" and an empty array gives "".
                                val backdropPathObject = jsonObject.optJSONArray("backdrop_path")
                                if (backdropPathObject != null) {
                                    val backDropBuilder = StringBuilder()
                                    for (j in 0 until backdropPathObject.length()) {
                                        if (j == backdropPathObject.length() - 1) {
                                            backDropBuilder.append(backdropPathObject.get(j))
                                        } else {
                                            backDropBuilder.append(backdropPathObject.get(j)).append(",")
                                        }
                                    }
                                    streamModel.backdropPath = backDropBuilder.toString()
                                } else {
                                    if (jsonObject.has("backdrop_path")) {
                                        // Any other value, such as a plain string, is stored as
                                        // given.
                                        streamModel.backdropPath = jsonObject.getString("backdrop_path")
                                    }
                                }
                            }
                        }
                        streamList.add(streamModel)
                    }
                } catch (ex: OutOfMemoryError) {
                    // A response too large to map in memory ends the loop here, and the elements
                    // added so far are still returned.
                    ex.printStackTrace()
                    ex.message
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ApiResult.Success(streamList)
            }
            is ApiResult.Error -> ApiResult.Error(res.message)
            is ApiResult.Retry -> {
                // This repeats the request against the url from the Retry result, and the caller
                // gets what that second call returns.
                hitSeriesDataAPiWithBackdrop(res.url)
            }
        }
    }
}
