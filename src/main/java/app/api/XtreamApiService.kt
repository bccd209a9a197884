/*
 * Retrofit calls to the Xtream-style player_api.php endpoint. Each call sends the account's
 * username and password as query parameters, and action picks the operation. All three return a
 * SingleEPGModel.
 */
package app.api

import com.velbevel.devplayer.models.SingleEPGModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface XtreamApiService {
    @GET("player_api.php")
    fun getShortEpg(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("stream_id") streamId: String?,
        @Query("action") action: String
    ): Call<SingleEPGModel>

    /**
     * Same as getShortEpg but adds a limit parameter.
     */
    @GET("player_api.php")
    fun getShortEpgWithLimit(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("stream_id") streamId: String?,
        @Query("limit") limit: Int,
        @Query("action") action: String
    ): Call<SingleEPGModel>

    /**
     * Sends the same kinds of parameters as getShortEpg, in a different order.
     */
    @GET("player_api.php")
    fun getSimpleDataTable(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String,
        @Query("stream_id") streamId: String?
    ): Call<SingleEPGModel>
}
