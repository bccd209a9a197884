/*
 * Handles responses to get_simple_data_table for one stream and passes a non-null success body to
 * the EpgLoadCallback. On a 301 or 302 it builds a new Retrofit service for the redirect host. It
 * then enqueues a fresh SimpleDataCallback for the same stream, so redirects chain until a final
 * answer arrives.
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
 * Handles the `get_simple_data_table` response. On a 301/302 the request
 * is issued again against the host taken from the `Location` header.
 */
class SimpleDataCallback(
    private val callBack: EpgLoadCallback,
    private val streamId: String
) : Callback<SingleEPGModel> {

    override fun onResponse(
        call: Call<SingleEPGModel>,
        response: Response<SingleEPGModel>
    ) {
        // A successful status with a null body falls through and, unless it is 301 or 302, is
        // reported as a failure.
        if (response.isSuccessful && response.body() != null) {
            callBack.onSuccess(response.body()!!)
            return
        }
        val code = response.raw().code()
        if (code != 301 && code != 302) {
            callBack.onFailure()
            return
        }

        val locationHeader = response.raw().header("Location", null)
        if (locationHeader == null) {
            // Without a redirect target the callback is not notified.
            return
        }

        // Keeps the text before /player_api.php as the new base URL, or the whole header when that
        // segment is missing.
        val apiURL = locationHeader.split("/player_api.php").toTypedArray()[0]
        val streamIdCopy = streamId
        try {
            val retrofit = ApiClientFactory.client(apiURL)
            val apiService = retrofit.create(XtreamApiService::class.java)
            val username = LoginPrefs.preferences?.getString("username", "") ?: ""
            val password = LoginPrefs.preferences?.getString("password", "") ?: ""
            val singelEPGCall =
                apiService.getSimpleDataTable(
                    username,
                    password,
                    "get_simple_data_table",
                    streamIdCopy
                )
            // A null call from the service ends the chain without notifying callBack.
            singelEPGCall?.enqueue(SimpleDataCallback(callBack, streamIdCopy))
        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onFailure()
        }
    }

    /**
     * The throwable is dropped and only the failure is reported.
     */
    override fun onFailure(call: Call<SingleEPGModel>, t: Throwable) {
        callBack.onFailure()
    }
}
