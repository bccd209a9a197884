/*
 * Checks whether a URL answers an HTTP POST, counting a 200 or 405 reply as valid and any
 * Exception as invalid.
 */
package app.repository

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.util.Objects

class ValidateM3uAction(private val logRepository: LogRepositoryImp, private val url:String) {
    suspend fun invoke(): Boolean {
        val g1 = logRepository
        val f1 = url
        Objects.requireNonNull(g1)
        return try {
            val openConnection = URL(f1).openConnection()
            // A URL whose connection is not HTTP throws ClassCastException here, so it yields
            // false.
            val httpURLConnection = openConnection as HttpURLConnection
            httpURLConnection.instanceFollowRedirects = true
            httpURLConnection.connectTimeout = 30000
            httpURLConnection.readTimeout = 30000
            httpURLConnection.requestMethod = "POST"
            httpURLConnection.doOutput = true
            httpURLConnection.doInput = true
            httpURLConnection.connect()
            val responseCode = httpURLConnection.responseCode
            if (responseCode == 200) {
                return true
            }
            // A 405 (method not allowed) still shows the server was reached; a 404 or 500, for
            // example, gives false.
            return responseCode == 405
        } catch (e: Exception) {
            Log.e("Google", e.toString())
            false
        }
    }
}
