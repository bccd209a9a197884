/*
 * Builds Retrofit clients that parse responses with Gson and run callbacks on the main thread.
 */
package app.api

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClientFactory {

    @JvmStatic
    fun client(url: String?): Retrofit {
        // Adds a trailing "/" when the base lacks one. Retrofit resolves relative paths such as
        // player_api.php against the base, and without the slash they would replace the base's
        // last path segment.
        val base = url.orEmpty().let { if (it.endsWith("/")) it else "$it/" }
        // Callbacks on the main thread, as Retrofit's Android platform delivers them.
        return Retrofit.Builder().baseUrl(base).addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }.build()
    }

    /**
     * Same client as client(url), under another name.
     */
    @JvmStatic
    fun getVLCSetupApiClient(url: String?): Retrofit = client(url)
}
