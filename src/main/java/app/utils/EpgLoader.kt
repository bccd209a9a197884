/*
 * Fetches a stream's short EPG through Retrofit with the credentials stored in LoginPrefs. On a
 * 301 or 302 it calls itself again with a new base URL, and this repeats until a success or a
 * failure reaches the EpgLoadCallback.
 */
package app.utils

import com.velbevel.devplayer.models.SingleEPGModel
import app.prefs.LoginPrefs
import app.epg.EpgLoadCallback
import app.api.ApiClientFactory
import app.api.XtreamApiService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the short EPG of a stream and reports the result to an
 * [EpgLoadCallback].
 */
object EpgLoader {
    /**
     * Fetches the short EPG starting from [apiURL]. If the server
     * responds with a 301/302, the loader fetches again against the
     * host from the `Location` header.
     */
    fun fetchShortEpg(
        apiURL: String?,
        streamIdCopy: String?,
        isRedirect: Boolean,
        callBack: EpgLoadCallback
    ) {
        try {
            // Building the client or the service can throw for a malformed apiURL; the catch at
            // the end turns that into callBack.onFailure.
            val retrofit = ApiClientFactory.client(apiURL)
            val apiService = retrofit.create(XtreamApiService::class.java)

            val username = LoginPrefs.preferences?.getString("username", "") ?: ""
            val password = LoginPrefs.preferences?.getString("password", "") ?: ""

            // isRedirect chooses getShortEpgWithLimit with 0 instead of getShortEpg, and the same
            // flag is carried into every redirected retry.
            val singelEPGCall =
                if (isRedirect)
                    apiService.getShortEpgWithLimit(
                        username, password, streamIdCopy, 0, "get_short_epg"
                    )
                else
                    apiService.getShortEpg(
                        username, password, streamIdCopy, "get_short_epg"
                    )
            // If the service returns a null call, nothing is enqueued and callBack receives
            // neither onSuccess nor onFailure.
            singelEPGCall?.enqueue(object : Callback<SingleEPGModel> {
                override fun onResponse(
                    call: Call<SingleEPGModel>,
                    response: Response<SingleEPGModel>
                ) {
                    // A successful status with a null body is not a success: it falls through to
                    // the status check and, not being 301 or 302, fails.
                    if (response.isSuccessful && response.body() != null) {
                        callBack.onSuccess(response.body()!!)
                    } else {
                        val code = response.raw().code()
                        if (code == 301 || code == 302) {
                            // A redirect with no Location header reports failure and returns from
                            // onResponse.
                            val s: String =
                                response.raw().header("Location", null) ?: return callBack.onFailure()
                            // Everything before /player_api.php becomes the new base URL, so a
                            // Location of H/player_api.php?x gives H. A Location without that
                            // segment is used whole.
                            val apiURL =
                                s.split("/player_api.php").toTypedArray()[0]
                            fetchShortEpg(apiURL, streamIdCopy, isRedirect, callBack)
                        } else {
                            callBack.onFailure()
                        }
                    }
                }

                // Network errors and body conversion failures both arrive here and are reported as
                // a plain failure.
                override fun onFailure(call: Call<SingleEPGModel>, t: Throwable) {
                    t.printStackTrace()
                    callBack.onFailure()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onFailure()
        }
    }
}
