/*
 * Declares the panel's calls as Retrofit suspend functions that all hit player_api.php with the
 * username and password as query parameters. The action parameter selects the operation. Results
 * come back as Retrofit Responses, so callers must check the status before reading the body.
 */
package net

import com.google.gson.JsonElement
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.SingleEPGModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.models.UserAuthModelClass
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** The Xtream panel's player_api.php, as the repositories call it. */
interface XtreamApi {
    /**
     * Sent without an action, this call returns the account's auth info.
     */
    @GET("player_api.php")
    suspend fun login(@Query("username") username: String?, @Query("password") password: String?): Response<UserAuthModelClass>

    /**
     * Categories and stream lists are decoded straight into model lists by the Gson converter.
     */
    @GET("player_api.php")
    suspend fun getCategories(@Query("username") username: String?, @Query("password") password: String?, @Query("action") action: String): Response<ArrayList<CategoryModel>>

    @GET("player_api.php")
    suspend fun getStreams(@Query("username") username: String?, @Query("password") password: String?, @Query("action") action: String): Response<ArrayList<StreamDataModel>>

    /**
     * Returns raw JSON for the caller to parse, because series results are not mapped to a model
     * here.
     */
    @GET("player_api.php")
    suspend fun getSeries(@Query("username") username: String?, @Query("password") password: String?, @Query("action") action: String): Response<JsonElement>

    @GET("player_api.php")
    suspend fun getSeriesInfo(@Query("username") username: String?, @Query("password") password: String?, @Query("series_id") seriesId: String?, @Query("action") action: String): Response<JsonElement>

    @GET("player_api.php")
    suspend fun getVodInfo(@Query("username") username: String?, @Query("password") password: String?, @Query("vod_id") vodId: String?, @Query("action") action: String): Response<JsonElement>

    /**
     * This overload adds a limit parameter to cap the number of EPG entries; the overload below
     * sends no limit at all.
     */
    @GET("player_api.php")
    suspend fun getShortEpg(@Query("username") username: String?, @Query("password") password: String?, @Query("stream_id") streamId: String?, @Query("limit") limit: Int, @Query("action") action: String): Response<SingleEPGModel>

    @GET("player_api.php")
    suspend fun getShortEpg(@Query("username") username: String?, @Query("password") password: String?, @Query("stream_id") streamId: String?, @Query("action") action: String): Response<SingleEPGModel>
}
