package net

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the panel's API for a server url (the login's and the repositories' service factory). */
class ApiClient(client: OkHttpClient, interceptor: Interceptor) {
    /**
     * The interceptor goes on a new client built from the given one; the passed client is left as
     * it was.
     */
    private val client = client.newBuilder().addInterceptor(interceptor).build()

    fun create(baseUrl: String?): XtreamApi {
        val url = baseUrl.orEmpty().trim()
        return Retrofit.Builder().baseUrl(if (url.endsWith("/")) url else "$url/").client(client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(XtreamApi::class.java)
    }
}
