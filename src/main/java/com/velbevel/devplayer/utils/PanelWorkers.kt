package com.velbevel.devplayer.utils

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import com.google.gson.Gson
import com.velbevel.devplayer.firebase.models.FirePanelResponse
import com.velbevel.devplayer.firebase.models.User
import java.net.HttpURLConnection
import java.net.URL

/**
 * The remote configuration panel's workers, run in order P4 -> P3 -> P5Json at every start. Each
 * fetches its document from the panel whose address the "panelUrl" setting holds, and stores what
 * the app reads from it. No address set, or no answer, fails the worker and so ends the chain.
 */
internal fun <T> fetchPanelDocument(name: String, type: Class<T>): T? {
    val panel = AppSettings.preferences?.getString("panelUrl", "").orEmpty()
    // With no panel address the worker fails without any request.
    if (panel.isEmpty()) return null
    return try {
        // The trailing slash is trimmed so an address ending in "/" does not give "//config/".
        val connection = URL(panel.trimEnd('/') + "/config/" + name).openConnection() as HttpURLConnection
        // Connect and read are each limited to 10 s so the worker cannot hang.
        connection.connectTimeout = 10000
        connection.readTimeout = 10000
        // Any status other than 200 counts as no answer, and the body is not read.
        if (connection.responseCode != 200) null
        else connection.inputStream.bufferedReader().use { Gson().fromJson(it, type) }
    } catch (e: Exception) {
        // A bad address, a network failure or JSON that does not parse all count as no answer.
        null
    }
}

/** The panel's DNS document: the panel host, kept as "panelNDS". */
class P4(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val dns = fetchPanelDocument("p4", FirePanelResponse::class.java)?.fields?.dns?.stringValue ?: return Result.failure()
        // With no editor nothing is stored, but the worker still succeeds.
        LoginPrefs.editor?.putString("panelNDS", dns)?.apply()
        return Result.success()
    }
}

/** The app document: the package end part and the sorting key. */
class P3(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val fields = fetchPanelDocument("p3", User::class.java)?.fields ?: return Result.failure()
        // A missing field keeps the value stored before. The worker still succeeds.
        fields.pEnd?.stringValue?.let { LoginPrefs.editor?.putString("endPart", it)?.apply() }
        fields.appSort?.stringValue?.let { AppSettings.editor?.putString("app_sorting", it)?.apply() }
        return Result.success()
    }
}

/** The JSON document of the app's flags: whether the account is active. */
class P5Json(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val fields = fetchPanelDocument("p5json", User::class.java)?.fields ?: return Result.failure()
        // Any status other than "active" stores false.
        fields.status?.stringValue?.let { AppSettings.editor?.putBoolean("isActive", it == "active")?.apply() }
        return Result.success()
    }
}
