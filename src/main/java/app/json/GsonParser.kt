/*
 * Parses a JSON string into the given class with a new Gson instance on each call.
 */
package app.json

import com.google.gson.Gson

class GsonParser {
    fun <T> fromJson(json: String, type: Class<T>): T? = Gson().fromJson(json, type)
}
