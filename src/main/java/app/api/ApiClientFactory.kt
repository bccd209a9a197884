package app.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClientFactory {

    @JvmStatic
    fun client(url: String?): Retrofit {
        val base = url.orEmpty().let { if (it.endsWith("/")) it else "$it/" }
        return Retrofit.Builder().baseUrl(base).addConverterFactory(GsonConverterFactory.create()).build()
    }

    @JvmStatic
    fun getVLCSetupApiClient(url: String?): Retrofit = client(url)
}
