package net

import android.content.Context
import android.net.ConnectivityManager
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/** Fails a request at once when the device has no network connection. */
class ContextInterceptor(private val context: Context) : Interceptor {
    @Suppress("DEPRECATION")
    override fun intercept(chain: Interceptor.Chain): Response {
        // Only a known-disconnected network throws; a null manager or null active network info
        // lets the request proceed.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (manager?.activeNetworkInfo?.isConnected == false) throw IOException("No internet connection")
        return chain.proceed(chain.request())
    }
}
