/*
 * Top-level helpers for an IPTV-style client, exposed to Java under the class name StreamUtilsKt.
 * They build playback, timeshift, series and EPG URLs from the panel URL, username and password in
 * LoginPrefs, and they choose a player activity from the player names in AppSettings. Playback
 * enters through playStreamWithCast, which checks the app label and an "isActive" flag. It then
 * either hands a connected cast session to CastLauncher or calls playStream, which sends live and
 * radio items to launchLivePlayer and everything else to launchMoviePlayer. Several functions
 * reset sync-status keys and null the shared category, stream and episode caches so the next
 * import reloads them; the rest parse with fallbacks, format dates and read screen or theme
 * values.
 */
@file:JvmName("StreamUtilsKt")

package app.utils

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.cache.LiveCategoryCache
import app.cache.MovieCategoryCache
import app.cache.SeriesCategoryCache
import app.cache.EpisodeCache
import app.cache.StreamCache
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import app.repository.AppRepository
import app.ui.ToastUtils
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.activities.EnterActivity
import com.velbevel.devplayer.activities.ExternalPlayerActivity
import com.velbevel.devplayer.activities.ImportActivity
import com.velbevel.devplayer.activities.ImportM3uActivity
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.MyMoviePlayerActivity
import com.velbevel.goiptv.R
import com.google.android.exoplayer2.ui.model.PlayerSelectedSinglton
import com.google.android.gms.cast.framework.CastContext
import java.nio.charset.StandardCharsets
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * The defaultExo argument is not read. The result is the literal split on commas into a new
 * mutable ArrayList, giving four Base64-encoded entries that are returned still encoded.
 */
fun getHostList(defaultExo: String?): List<String> {
    val hosts =
        "Zm9yZXZlcnR2Lm1lOjIwODc=,YTM2bS5uZXQ6ODA4MA==,Z29pcHR2LnR2OjgwODA=,Z29pcHR2cy5jb206ODA4MA=="
    return if (hosts.isNotEmpty()) {
        ArrayList(listOf(*hosts.split(Regex(",")).toTypedArray()))
    } else {
        emptyList()
    }
}

/**
 * resolveAttribute is called with resolveRefs set to true, so an attribute that points at a color
 * resource is followed and data holds the final ARGB value.
 */
fun getPrimaryDarkColor(context: Context): Int {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true)
    return typedValue.data
}

fun buildSeriesUrl(modelSeason: EpisodeSeasonModel?): String {
    var resultUrl = ""
    if (modelSeason != null) {
        val preferences = LoginPrefs.preferences
        val baseUrl = preferences?.getString("url", "") ?: ""
        val username = preferences?.getString("username", "") ?: ""
        val password = preferences?.getString("password", "") ?: ""
        val episodeId = modelSeason.id
        val extension = modelSeason.containerExtension ?: "mp4"
        resultUrl = "${baseUrl}series/$username/$password/$episodeId.$extension"
        resultUrl = encodeSpacesInUrl(resultUrl)
    }
    return resultUrl
}

fun extractBaseUrl(url: String): String {
    try {
        val parts = url.split("&")
        if (parts.isNotEmpty()) {
            val first = parts[0]
            return first.substring(0, first.lastIndexOf("/") + 1)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

/**
 * The pattern comes from the "time_format" setting and defaults to a 12-hour clock with AM/PM. An
 * invalid stored pattern makes the SimpleDateFormat constructor throw, which is caught and turned
 * into "". The time is rendered in the device's default time zone with US locale text.
 */
fun formatClockTime(timestamp: Long): String {
    val format = AppSettings.preferences?.getString("time_format", "hh:mm a") ?: "hh:mm a"
    return try {
        val sdf = SimpleDateFormat(format, Locale.US)
        sdf.format(Date(timestamp))
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * Turns a setting such as "+2" or "-3" into milliseconds. "+2" splits into ["", "2"], which gives
 * 2 × 3,600,000 = 7,200,000. A value with no sign gives 0. A non-numeric number part throws
 * NumberFormatException, which is not caught here. The product is computed as an Int before it is
 * widened, so shifts of more than 596 hours wrap.
 */
fun getEpgTimeShiftMillis(): Long {
    val timeShiftStr = AppSettings.preferences?.getString("epg_time_shift", "0") ?: "0"
    if (timeShiftStr.isEmpty()) return 0L
    return if (timeShiftStr.contains("+")) {
        val hours = timeShiftStr.split("+")[1].toInt()
        (hours * 60 * 60 * 1000).toLong()
    } else if (timeShiftStr.contains("-")) {
        val hours = timeShiftStr.split("-")[1].toInt()
        (-hours * 60 * 60 * 1000).toLong()
    } else {
        0L
    }
}

/**
 * Builds a catch-up URL for one EPG entry. The duration is the whole minutes from start to end:
 * 20:00:00 to 21:30:00 gives 90. Start and end are parsed and formatted in the same default time
 * zone, so the start's wall-clock time is kept, rendered as "yyyy-MM-dd:HH-mm". A missing start or
 * end returns "". A parse failure puts "0" minutes or an empty date segment into the URL.
 */
fun buildTimeshiftUrl(data: EpgListing, streamId: String): String {
    val start = data.start
    val end = data.end
    if (start.isNullOrEmpty() || end.isNullOrEmpty()) return ""
    val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    val durationMinutes = try {
        val startTime = inputFormat.parse(start)
        val endTime = inputFormat.parse(end)
        ((endTime.time - startTime.time) / 1000 / 60).toString()
    } catch (e: ParseException) {
        e.printStackTrace()
        "0"
    }
    val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    val datePart = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
    val formattedDate = try {
        datePart.format(outputFormat.parse(start))
    } catch (e: ParseException) {
        e.printStackTrace()
        ""
    }
    // An empty "live_format" falls back to ".ts". The stored value is appended straight after the
    // stream id, so it has to include its own leading dot.
    val format = AppSettings.preferences?.getString("live_format", "") ?: ""
    val finalFormat = if (format.isEmpty()) ".ts" else format
    val preferences = LoginPrefs.preferences
    val baseUrl = preferences?.getString("url", "") ?: ""
    val username = preferences?.getString("username", "") ?: ""
    val password = preferences?.getString("password", "") ?: ""
    val rawUrl =
        "${baseUrl}timeshift/$username/$password/$durationMinutes/$formattedDate/$streamId$finalFormat"
    return encodeSpacesInUrl(rawUrl)
}

fun formatClockTimeDefault(timestamp: Long): String {
    val format = AppSettings.preferences?.getString("time_format", "hh:mm a") ?: "hh:mm a"
    return try {
        val sdf = SimpleDateFormat(format, Locale.US)
        sdf.format(Date(timestamp))
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * With an M3U login the model's own streamUrl is returned as is, or "" if it is null. Otherwise
 * live and radio items use the live URL form, and all other types use
 * "<url>movie/<user>/<password>/<id>.<ext>" with "mp4" as the default extension.
 */
fun buildStreamUrl(model: StreamDataModel?): String {
    if (model == null) return ""
    val loginType = AppSettings.preferences?.getString("login_type", "xtream code api")
    if ("xtream code m3u" == loginType) {
        return model.streamUrl ?: ""
    }
    return if (model.streamType == "radio" || model.streamType == "live") {
        buildLiveStreamUrl(model.streamId)
    } else {
        val streamId = model.streamId
        val extension = model.containerExtension ?: "mp4"
        val preferences = LoginPrefs.preferences
        val baseUrl = preferences?.getString("url", "") ?: ""
        val username = preferences?.getString("username", "") ?: ""
        val password = preferences?.getString("password", "") ?: ""
        val url = baseUrl
        val resultUrl = encodeSpacesInUrl("${url}movie/$username/$password/$streamId.$extension")
        resultUrl
    }
}

/**
 * The text is inserted without escaping, so any markup it contains is interpreted by toSpanned.
 * The trailing space sits inside the bold element.
 */
fun formatBoldHtml(text: String): Spanned =
    toSpanned("<font color='#ffffff'><b>$text </b></font>")

/**
 * Launches a VIEW intent for this package's store listing. If no activity can handle it, or the
 * launch fails in another way, a "device not supported" toast is shown for 3000 with type 3.
 */
fun openPlayStoreListing(context: Context) {
    val appPackageName = context.packageName
    try {
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            )
        )
    } catch (e: Exception) {
        e.printStackTrace()
        ToastUtils.showToast(context.getString(R.string.device_not_supported), 3000, 3)
    }
}

/**
 * Opens the system app-details screen for this package. Request code 200 lets the calling activity
 * recognise the return in onActivityResult. The toast is shown right after the launch so the user
 * sees what to change there.
 */
fun openAppSettings(activity: Activity) {
    try {
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS").apply {
            val packageName = activity.packageName
            data = Uri.fromParts("package", packageName, null)
        }
        activity.startActivityForResult(intent, 200)
        CustomToast.makeCustomToast(
            activity,
            activity.getString(R.string.grant_the_permission),
            3000,
            2
        ).show()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Only non-tablet devices are changed; on tablets the window is left as it is. An orientation of 2
 * matches Configuration.ORIENTATION_LANDSCAPE and turns fullscreen on. Any other value clears the
 * fullscreen flag and resets the system UI flags to 0.
 */
fun setFullScreen(orientation: Int, activity: Activity) {
    val window = activity.window
    if (window != null) {
        if (!isTablet(activity)) {
            if (2 == orientation) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.decorView.systemUiVisibility = 8
                // This assignment replaces the value set on the previous line, so only 4098 stays
                // in effect.
                window.decorView.systemUiVisibility = 4098
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.decorView.systemUiVisibility = 0
            }
        }
    }
}

/**
 * A null context does nothing. Failures from the input method service are caught and logged. A
 * flags value of 0 asks for no special hide behaviour.
 */
fun hideKeyboard(context: Context?, view: View?) {
    if (context != null) {
        try {
            val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun isAndroidQOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

fun isAndroidROrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

/**
 * The explicit JVM names stop these extension functions from clashing with the same-named
 * top-level functions. Without them, a receiver-based function would compile to the same static
 * signature as its parameter-based twin.
 */
@JvmName("isLandscapeOn")
fun Context.isLandscape(): Boolean = isLandscape(this)

@JvmName("isTabletOn")
fun Context.isTablet(): Boolean = isTablet(this)

@JvmName("gridColumnCount")
fun Context.getGridColumnCount(): Int = getGridColumnCount(this)

/**
 * The nullable receiver is passed through, so a null Context still gets an answer through the
 * application context fallback.
 */
@JvmName("expiryDateText")
fun Context?.getExpiryDateText(): String = getExpiryDateText(this)

@JvmName("parseFloatSafeOn")
fun String?.parseFloatSafe(): Float = parseFloatSafe(this)

/**
 * The receiver is passed to getHostList, which ignores it, so this returns the same fixed list for
 * any string.
 */
@JvmName("hostList")
fun String?.getHostList(): List<String> = getHostList(this)

@JvmName("normalizeUrlOn")
fun String.normalizeUrl(): String = normalizeUrl(this)

@JvmName("playStreamWithCastOn")
fun Context.playStreamWithCast(model: StreamDataModel, categoryId: String?, contentType: String) =
    playStreamWithCast(this, model, categoryId, contentType)

fun isLandscape(context: Context): Boolean =
    context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * Only the exact string "xtream code m3u" counts as an M3U login. A missing setting is treated as
 * "xtream code api".
 */
fun isM3uLogin(): Boolean {
    return "xtream code m3u" == (AppSettings.preferences?.getString(
        "login_type",
        "xtream code api"
    ) ?: "xtream code api")
}

/**
 * Shows an offline toast when NetworkUtils reports no connection. Any exception, whether from the
 * network check or the toast, makes the function return true, so callers carry on as if connected.
 */
fun isInternetAvailable(): Boolean {
    return try {
        val available = NetworkUtils.isNetworkConnected()
        if (!available) {
            CustomToast.makeCustomToast(
                AppActivity.getAppContext(),
                "Please Check Your Internet Connection",
                2000,
                3
            ).show()
        }
        available
    } catch (e: Exception) {
        true
    }
}

/**
 * Clears every key in LoginPrefs, including credentials, panel URL, "expdate" and "endPart",
 * before logging out and returning to the entry screen.
 */
fun Context.removeAll() {
    LoginPrefs.editor?.clear()?.apply()
    logoutAndRestart(this)
}

/**
 * Matches on the fully qualified class name of each running service. The list comes from the
 * deprecated getRunningServices, which on newer Android versions reports only the caller's own
 * services.
 */
@Suppress("DEPRECATION")
fun isMyServiceRunning(context: Context, serviceClass: Class<*>): Boolean =
    (context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager)
        .getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }

/**
 * Resets the repository login status and both AppSettings flags, then starts EnterActivity with
 * clear-task flags so the old back stack is dropped. With a null context the flags are still
 * written but no activity starts.
 */
fun logoutAndRestart(context: Context?) {
    val intent = Intent(context, EnterActivity::class.java)
    AppRepository.loginStatus = 0
    AppSettings.editor?.putBoolean("statusChecked", false)
    AppSettings.editor?.apply()
    AppSettings.editor?.putBoolean("userLogin", false)
    AppSettings.editor?.apply()
    intent.addFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    )
    context?.startActivity(intent)
}

fun normalizeUrl(url: String): String {
    var resultUrl =
        if (!url.startsWith("http")) {
            LoginPrefs.preferences?.getString("panelNDS", "")
            decodeBase64Text(url)
        } else Pattern.compile("\\s").matcher(url)
            .replaceAll("")
    return when {
        resultUrl.contains("http") && !resultUrl.endsWith("/") -> "$resultUrl/"
        resultUrl.contains("http") && resultUrl.endsWith("/") -> resultUrl
        !resultUrl.contains("http") && resultUrl.endsWith("/") -> "http://$resultUrl"
        else -> "http://$resultUrl/"
    }
}

/**
 * A null value gives 0f.
 */
fun integerToFloat(value: Int?): Float {
    return try {
        value?.toFloat() ?: 0f
    } catch (e: Exception) {
        e.printStackTrace()
        0f
    }
}

/**
 * Null or empty input gives 0f without logging. Text that is not a number gives 0f and prints the
 * stack trace.
 */
fun parseFloatSafe(value: String?): Float {
    return try {
        if (!value.isNullOrEmpty()) value.toFloat() else 0f
    } catch (e: Exception) {
        e.printStackTrace()
        0f
    }
}

/**
 * Any text that is not a valid Int, including an empty string or an out-of-range number, gives 0.
 */
fun parseIntSafe(value: String): Int {
    return try {
        value.toInt()
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}

fun integerToLong(value: Int?): Long {
    return try {
        value?.toLong() ?: 0L
    } catch (e: Exception) {
        e.printStackTrace()
        0L
    }
}

/**
 * Same rules as parseFloatSafe, for Long: null or empty gives 0 and invalid text gives 0 with a
 * logged trace.
 */
fun parseLongSafe(value: String?): Long {
    return try {
        if (!value.isNullOrEmpty()) value.toLong() else 0L
    } catch (e: Exception) {
        e.printStackTrace()
        0L
    }
}

/**
 * Columns are the screen width in dp divided by 180, truncated. For example, 1080 px at density 3
 * is 360 dp, which gives 2 columns. A screen narrower than 180 dp gives 0. The tablet fallback of
 * 4, or 3 for phones, is used only when reading the metrics throws.
 */
fun getGridColumnCount(context: Context): Int {
    return try {
        val displayMetrics = context.resources.displayMetrics
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
        (screenWidthDp / 180).toInt()
    } catch (e: Exception) {
        if (isTablet(context)) 4 else 3
    }
}

/**
 * Only streamType "radio" or "live" goes to the live launcher. Every other value, including null,
 * takes the movie path.
 */
fun playStream(context: Context, model: StreamDataModel, catId: String?, broadcaster: String) {
    when (model.streamType) {
        "radio", "live" -> launchLivePlayer(context, model, catId, broadcaster)
        else -> launchMoviePlayer(context, model, catId, broadcaster)
    }
}

/**
 * Decodes with Base64.DEFAULT and reads the bytes as UTF-8. Malformed input is caught and gives
 * "". decodeBase64Text behaves the same way.
 */
fun decodeBase64(value: String): String {
    return try {
        val data = Base64.decode(value, Base64.DEFAULT)
        String(data, StandardCharsets.UTF_8)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun launchLivePlayer(
    context: Context,
    model: StreamDataModel,
    catId: String?,
    type: String
) {
    try {
        // Chooses by the "live_player_name" setting. "Default Player" opens the IJK live activity.
        // "Native Player", also the default when the setting is missing, opens the stream player.
        // Any other name is treated as an external app. Exceptions from building or starting the
        // intent, such as a missing activity, are caught and only logged.
        val playerName =
            AppSettings.preferences?.getString("live_player_name", "Native Player") ?: "Native Player"
        if (playerName == "Default Player") {
            val intent = Intent(context, IJKLivePlayerActivity::class.java).apply {
                putExtra("type", type)
                putExtra("category_id", catId)
                putExtra("model", model)
            }
            // the player opens only when the stored end part matches the application id
            val endPart =
                LoginPrefs.preferences?.getString("endPart", "goiptv")
            if ("com.velbevel.goiptv".endsWith(endPart ?: "goiptv")) {
                context.startActivity(intent)
            }
        } else if (playerName == "Native Player") {
            // The singleton is set before the activity starts so the player can read the stream
            // type when it opens.
            PlayerSelectedSinglton.getInstance().playerType = model.streamType
            val intent = if (model.streamType == "live" || model.streamType == "radio") {
                Intent(context, StreamLivePlayerActivity::class.java)
            } else {
                Intent(context, StreamPlayerActivity::class.java)
            }.apply {
                putExtra("type", type)
                putExtra("category_id", catId)
                putExtra("model", model)
            }
            val endPart =
                LoginPrefs.preferences?.getString("endPart", "goiptv")
            if ("com.velbevel.goiptv".endsWith(endPart ?: "goiptv")) {
                context.startActivity(intent)
            }
        } else {
            // The external package name defaults to "Native Player" when unset. The app name is
            // read from the same key that chose this branch.
            val intent = Intent(context, PlayExternalPlayerActivity::class.java).apply {
                val packageName = AppSettings.preferences?.getString(
                    "live_player_package_name",
                    "Native Player"
                ) ?: "Native Player"
                putExtra("package_name", packageName)
                val appName =
                    AppSettings.preferences?.getString("live_player_name", "Native Player")
                        ?: "Native Player"
                putExtra("app_name", appName)
                val loginType = AppSettings.preferences?.getString(
                    "login_type",
                    "xtream code api"
                ) ?: "xtream code api"
                // Both branches give the same URL for an M3U login, because buildStreamUrl also
                // returns streamUrl in that case.
                if ("xtream code m3u" == loginType) {
                    putExtra("url", model.streamUrl)
                } else {
                    putExtra("url", buildStreamUrl(model))
                }
            }
            val endPart =
                LoginPrefs.preferences?.getString("endPart", "goiptv")
            if ("com.velbevel.goiptv".endsWith(endPart ?: "goiptv")) {
                context.startActivity(intent)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The check compares the installed app's label with two decoded fragments joined by a space. It
 * also compares a package-name literal with another decoded constant; that second comparison
 * involves only constants and does not read the running package. playStreamWithCast does nothing
 * when this returns false.
 */
fun isOfficialApp(): Boolean {
    val appName = AppActivity.getAppContext().applicationInfo
        .loadLabel(AppActivity.getAppContext().packageManager).toString()
    val officialName =
        decodeBase64("R28=") + " " + decodeBase64("SVBUVg==")
    return appName == officialName && "com.velbevel.goiptv" == decodeBase64("Y29tLmRldmNvZGVyLmdvaXB0dg==")
}

fun launchMoviePlayer(
    context: Context,
    model: StreamDataModel,
    catId: String?,
    broadcaster: String
) {
    try {
        // Mirrors launchLivePlayer but reads the player choice through the AppSettings movie
        // getters. The Native Player branch always opens StreamPlayerActivity, whatever the stream
        // type.
        val playerName = AppSettings.getMoviePlayerName()
        if (playerName == "Default Player") {
            val intent = Intent(context, MyMoviePlayerActivity::class.java).apply {
                putExtra("type", broadcaster)
                putExtra("category_id", catId)
                putExtra("model", model)
            }
            val endPart =
                LoginPrefs.preferences?.getString("endPart", "goiptv")
            if ("com.velbevel.goiptv".endsWith(endPart ?: "goiptv")) {
                context.startActivity(intent)
            }
        } else if (playerName == "Native Player") {
            PlayerSelectedSinglton.getInstance().playerType = model.streamType
            val intent = Intent(context, StreamPlayerActivity::class.java).apply {
                putExtra("type", broadcaster)
                putExtra("category_id", catId)
                putExtra("model", model)
            }
            val endPart =
                LoginPrefs.preferences?.getString("endPart", "goiptv")
            if ("com.velbevel.goiptv".endsWith(endPart ?: "goiptv")) {
                context.startActivity(intent)
            }
        } else {
            val intent = Intent(context, PlayExternalPlayerActivity::class.java).apply {
                putExtra("package_name", AppSettings.getMoviePlayerPackageName())
                putExtra("app_name", AppSettings.getMoviePlayerName())
                if (AppSettings.getLoginType() == "xtream code m3u") {
                    putExtra("url", model.streamUrl)
                } else {
                    putExtra("url", buildStreamUrl(model))
                }
            }
            val endPart =
                LoginPrefs.preferences?.getString("endPart", "goiptv")
            if ("com.velbevel.goiptv".endsWith(endPart ?: "goiptv")) {
                context.startActivity(intent)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Marks the movie, series, backdrop and live sync steps as not done, using false for the movie
 * flags and "0" for the string statuses, then drops the in-memory lists. clearSyncStatuses does
 * exactly the same.
 */
fun resetSyncStatuses() {
    AppSettings.editor?.putBoolean("movieCategoryApiStatus", false)?.apply()
    AppSettings.editor?.putBoolean("movieDataApiStatus", false)?.apply()
    AppSettings.editor?.putString("SeriesCatStatus", "0")?.apply()
    AppSettings.editor?.putString("SeriesDataStatus", "0")?.apply()
    AppSettings.editor?.putString("backdropDataStatus", "0")?.apply()
    AppSettings.editor?.putString("liveCatStatus", "0")?.apply()
    AppSettings.editor?.putString("liveDataStatus", "0")?.apply()
    clearCachedLists()
}

fun launchSeriesPlayer(
    context: Context,
    episode: EpisodeSeasonModel?,
    episodeList: ArrayList<out EpisodeSeasonModel?>?,
    seriesInfo: StreamDataModel?
) {
    // Unlike the live and movie launchers, this has neither the "endPart" check nor a try/catch,
    // so a failed startActivity reaches the caller. With a null episode the external player
    // receives an empty URL from buildSeriesUrl.
    val playerName = AppSettings.getSeriesPlayerName()
    if (playerName == "Default Player") {
        val intent = Intent(context, MyMoviePlayerActivity::class.java).apply {
            putExtra("model", seriesInfo)
            putExtra("episode_model", episode)
            putExtra("type", "series")
            putExtra("episode_list", episodeList)
        }
        context.startActivity(intent)
    } else if (playerName == "Native Player") {
        PlayerSelectedSinglton.getInstance().playerType = "series"
        val intent = Intent(context, StreamPlayerActivity::class.java).apply {
            putExtra("episode_model", episode)
            putExtra("model", seriesInfo)
            putExtra("type", "series")
            putExtra("episode_list", episodeList)
        }
        context.startActivity(intent)
    } else {
        val intent = Intent(context, PlayExternalPlayerActivity::class.java).apply {
            putExtra("package_name", AppSettings.getSeriesPlayerPackageName())
            putExtra("app_name", AppSettings.getSeriesPlayerName())
            putExtra("url", buildSeriesUrl(episode))
        }
        context.startActivity(intent)
    }
}

fun clearSyncStatuses() {
    AppSettings.editor?.putBoolean("movieCategoryApiStatus", false)?.apply()
    AppSettings.editor?.putBoolean("movieDataApiStatus", false)?.apply()
    AppSettings.editor?.putString("SeriesCatStatus", "0")?.apply()
    AppSettings.editor?.putString("SeriesDataStatus", "0")?.apply()
    AppSettings.editor?.putString("backdropDataStatus", "0")?.apply()
    AppSettings.editor?.putString("liveCatStatus", "0")?.apply()
    AppSettings.editor?.putString("liveDataStatus", "0")?.apply()
    clearCachedLists()
}

/**
 * The view argument is not read; the call goes straight to playStreamWithCast.
 */
fun playStreamWithCastCheck(
    context: Context,
    view: View,
    model: StreamDataModel,
    catId: String?,
    type: String
) {
    playStreamWithCast(context, model, catId, type)
}

/**
 * StreamCache is created first if it is missing, so the instance is always non-null after this
 * call and holds null streams. Episode and all three category caches are set to null.
 */
fun clearCachedLists() {
    if (StreamCache.instance == null) StreamCache.instance = StreamCache()
    StreamCache.instance?.streams = null
    EpisodeCache.episodes = null
    LiveCategoryCache.categories = null
    MovieCategoryCache.categories = null
    SeriesCategoryCache.categories = null
}

fun playStreamWithCast(
    context: Context,
    model: StreamDataModel,
    catId: String?,
    type: String
) {
    // Checks run in this order: app label, then "isActive". Only an explicit false for "isActive"
    // blocks playback; a missing value counts as active. Tablets always play locally and never
    // consult the cast framework.
    if (!isOfficialApp()) return
    if (AppSettings.preferences?.getBoolean("isActive", true) == false) return
    if (isTablet(context)) {
        playStream(context, model, catId, type)
    } else {
        try {
            // getSharedInstance can throw when the cast framework is unavailable. Any exception
            // here falls back to local playback, as does having no connected session.
            val castSession = CastContext.getSharedInstance(context).sessionManager.currentCastSession
            if (castSession != null && castSession.isConnected) {
                CastLauncher.castStream(context, castSession, model)
            } else {
                playStream(context, model, catId, type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            playStream(context, model, catId, type)
        }
    }
}

/**
 * Drops only the category list for the given type. Null or any other type changes nothing.
 */
fun clearCacheForType(type: String?) {
    when (type) {
        "live" -> LiveCategoryCache.categories = null
        "movie" -> MovieCategoryCache.categories = null
        "series" -> SeriesCategoryCache.categories = null
    }
}

fun openExternalPlayer(context: Context, url: String, playerType: String?) {
    val intent = Intent(context, ExternalPlayerActivity::class.java).apply {
        putExtra("player_type", playerType)
        putExtra("url", url)
    }
    context.startActivity(intent)
}

/**
 * Switches the heart icon, then scales the view up to 1.3 over 500 ms and plays it back once in
 * reverse. The whole pulse takes 1000 ms and returns to the starting scale. A null view does
 * nothing.
 */
fun setFavoriteIcon(imageView: ImageView?, isFavorite: Boolean) {
    imageView?.setImageResource(
        if (isFavorite) {
            R.drawable.ic_heart_selected
        } else {
            R.drawable.ic_heart_unselected
        }
    )
    if (imageView != null) {
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            imageView,
            PropertyValuesHolder.ofFloat("scaleX", 1.3f),
            PropertyValuesHolder.ofFloat("scaleY", 1.3f)
        )
        animator.cancel()
        animator.duration = 500L
        animator.repeatCount = 1
        animator.repeatMode = ValueAnimator.REVERSE
        animator.start()
    }
}

/**
 * Action strings are matched exactly, and " drop only movie" and " drop only live" include a
 * leading space while "drop only series" does not. Any other action resets every sync status and
 * cache. The same action string is then put on the import intent so the import screen knows what
 * to reload.
 */
fun handleImportAction(context: Context?, action: String) {
    try {
        if (isInternetAvailable()) {
            when (action) {
                " drop only movie" -> {
                    AppSettings.editor?.putBoolean("movieCategoryApiStatus", false)?.apply()
                    AppSettings.editor?.putBoolean("movieDataApiStatus", false)?.apply()
                    AppSettings.editor?.putString("backdropDataStatus", "0")?.apply()
                    MovieCategoryCache.categories = null
                    if (StreamCache.instance == null) StreamCache.instance = StreamCache()
                    StreamCache.instance?.streams = null
                }
                "drop only series" -> {
                    AppSettings.editor?.putString("SeriesCatStatus", "0")?.apply()
                    AppSettings.editor?.putString("SeriesDataStatus", "0")?.apply()
                    EpisodeCache.episodes = null
                    SeriesCategoryCache.categories = null
                    AppSettings.editor?.putString("backdropDataStatus", "0")?.apply()
                    if (StreamCache.instance == null) StreamCache.instance = StreamCache()
                    StreamCache.instance?.streams = null
                }
                " drop only live" -> {
                    AppSettings.editor?.putString("liveCatStatus", "0")?.apply()
                    AppSettings.editor?.putString("liveDataStatus", "0")?.apply()
                    LiveCategoryCache.categories = null
                }
                else -> resetSyncStatuses()
            }
            val loginType = AppSettings.preferences?.getString(
                "login_type",
                "xtream code api"
            ) ?: "xtream code api"
            val intent = if ("xtream code m3u" == loginType) {
                Intent(context, ImportM3uActivity::class.java)
            } else {
                Intent(context, ImportActivity::class.java)
            }
            intent.action = action
            // The caches and statuses are reset before this line, so a null context still loses
            // its cached data even though no import activity starts.
            context?.startActivity(intent)
        } else {
            CustomToast.makeCustomToast(
                AppActivity.getAppContext(),
                "Network error occurred! Please check your internet connection",
                3000,
                3
            ).show()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Phones in portrait get the theme's primary dark color. Tablets and phones in landscape get
 * transparent.
 */
fun getToolbarColor(context: Context): Int {
    return if (!isTablet(context) && !isLandscape(context)) {
        getPrimaryDarkColor(context)
    } else {
        ContextCompat.getColor(context, R.color.transparent)
    }
}

/**
 * Saves the sort choice under a key specific to each category. For the three category-list types
 * the matching cache is also dropped so the list is rebuilt in the new order. An unknown category
 * is ignored.
 */
fun saveSortOrder(category: String, sortBy: String) {
    when (category) {
        "favourite" -> {
            AppSettings.editor?.putString("favoriteSort", sortBy)?.apply()
        }
        "movie_category" -> {
            MovieCategoryCache.categories = null
            AppSettings.editor?.putString("movieCatSort", sortBy)?.apply()
        }
        "playlist_category" -> {
            AppSettings.editor?.putString("playListCatSort", sortBy)?.apply()
        }
        "series" -> {
            AppSettings.editor?.putString("SeriesSort", sortBy)?.apply()
        }
        "live_category" -> {
            LiveCategoryCache.categories = null
            AppSettings.editor?.putString("liveCatSort", sortBy)?.apply()
        }
        "live" -> {
            AppSettings.editor?.putString("LiveSort", sortBy)?.apply()
        }
        "movie" -> {
            AppSettings.editor?.putString("VODSort", sortBy)?.apply()
        }
        "series_category" -> {
            SeriesCategoryCache.categories = null
            AppSettings.editor?.putString("seriesCatSort", sortBy)?.apply()
        }
        "playlist" -> {
            AppSettings.editor?.putString("playListSubCatSort", sortBy)?.apply()
        }
    }
}

/**
 * Resolves colorMainBackground the same way getPrimaryDarkColor resolves its attribute, following
 * references down to the color value.
 */
fun getMainBackgroundColor(context: Context): Int {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(R.attr.colorMainBackground, typedValue, true)
    return typedValue.data
}

fun decodeBase64Text(text: String): String {
    return try {
        val data = Base64.decode(text, Base64.DEFAULT)
        String(data, StandardCharsets.UTF_8)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * Maps a content type to the category key used by saveSortOrder. Any unknown type, including
 * "movie", maps to "movie_category".
 */
fun getCategoryKey(type: String): String = when (type) {
    "playlist" -> "playlist_category"
    "live" -> "live_category"
    "series" -> "series_category"
    else -> "movie_category"
}

fun getCurrentDateFormatted(): String {
    val formatter = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
    return try {
        val calendar = Calendar.getInstance()
        formatter.format(calendar.time)
    } catch (e: ParseException) {
        e.printStackTrace()
        ""
    }
}

/**
 * Produces a 12-digit stamp of year, month, day, hour, minute and second with no separators. Two
 * calls within the same second return the same key.
 */
fun getCurrentTimestampKey(): String {
    return try {
        val sb = Calendar.getInstance()
        val format = SimpleDateFormat("yyMMddHHmmss", Locale.getDefault())
        format.format(sb.time)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * Uses the same "time_format" pattern as formatClockTime but with the device locale, so AM/PM
 * markers follow the user's language instead of US English.
 */
fun getCurrentTimeFormatted(): String {
    val pattern = AppSettings.preferences?.getString("time_format", "hh:mm a") ?: "hh:mm a"
    return try {
        val formatter = SimpleDateFormat(pattern, Locale.getDefault())
        val calendar = Calendar.getInstance()
        formatter.format(calendar.time)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * Turns "yyyy-MM-dd" into "dd-MMM-yyyy": month 03 and day 05 become "05-Mar" in an English locale.
 * Text that does not parse gives "".
 */
fun formatDisplayDate(dateStr: String): String {
    try {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val outputFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        val date = inputFormat.parse(dateStr)
        return outputFormat.format(date)
    } catch (e: Exception) {
        return ""
    }
}

/**
 * An M3U login uses the stored "epg_url", or "" if none is stored. Otherwise the panel's xmltv.php
 * endpoint is used with the credentials as query parameters.
 */
fun getEpgUrl(): String {
    return if (isM3uLogin()) {
        AppSettings.preferences?.getString("epg_url", "") ?: ""
    } else {
        val preferences = LoginPrefs.preferences
        val baseUrl = preferences?.getString("url", "") ?: ""
        val username = preferences?.getString("username", "") ?: ""
        val password = preferences?.getString("password", "") ?: ""
        "${baseUrl}xmltv.php?username=$username&password=$password"
    }
}

/**
 * Parses the time as UTC, then adds three hours and the user's shift. For example, 12:00:00 UTC
 * with a "+1" shift gives the epoch millis of 16:00 UTC. Null, empty or unparsable input gives 0,
 * and so does a non-numeric shift, because the NumberFormatException from getEpgTimeShiftMillis is
 * caught here.
 */
fun parseEpgTimeMillis(dateStr: String?): Long {
    return try {
        if (dateStr.isNullOrEmpty()) return 0L
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val baseTime = sdf.parse(dateStr)?.time ?: 0L
        // fixed three-hour offset on top of the user's EPG time shift
        val offset = 3L * 60 * 60 * 1000
        val shift = getEpgTimeShiftMillis()
        baseTime + offset + shift
    } catch (e: Exception) {
        0L
    }
}

fun getExpiryDateText(context: Context?): String {
    // "expdate" is read as seconds since the epoch and must fit in an Int. Text that is not a
    // number falls back to 1 second. The date is formatted in the device's time zone, so 86400
    // shows as the day after the epoch.
    val expiryTimestamp = LoginPrefs.preferences?.getString("expdate", "") ?: ""
    return if (expiryTimestamp.isNotEmpty()) {
        val timestamp = try {
            expiryTimestamp.toInt()
        } catch (e: NumberFormatException) {
            1
        }
        val sdf = SimpleDateFormat("MMMM d, yyyy", Locale.US)
        sdf.format(Date(timestamp * 1000L))
    } else {
        // An empty expiry shows the "unlimited" string from the given context, or from the
        // application context when none is passed.
        context?.getString(R.string.unlimited) ?: AppActivity.getAppContext()
            .getString(R.string.unlimited)
    }
}

/**
 * Only literal space characters become "%20". Every other character is left as it is.
 */
fun encodeSpacesInUrl(url: String): String {
    return Pattern.compile(" ").matcher(url).replaceAll("%20")
}

/**
 * API 24 and later use the two-argument fromHtml; older versions use the one-argument overload.
 */
fun toSpanned(text: String): Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    Html.fromHtml(text, Typeface.BOLD)
} else {
    Html.fromHtml(text)
}

/**
 * Counts as a tablet when the screen size bucket is large or extra-large; the check ignores
 * orientation and density.
 */
fun isTablet(context: Context): Boolean {
    val screenLayout =
        context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    return screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
            screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE
}

/**
 * An empty "live_format" gives "<url><user>/<password>/<id>" with no "live/" segment and no
 * extension. Otherwise the result is "<url>live/<user>/<password>/<id><ext>", where the extension
 * includes its dot, as in ".m3u8". A null stream id appears as the text "null".
 */
fun buildLiveStreamUrl(streamId: String?): String {
    val extension = AppSettings.preferences?.getString("live_format", "") ?: ""
    val preferences = LoginPrefs.preferences
    val baseUrl = preferences?.getString("url", "") ?: ""
    val username = preferences?.getString("username", "") ?: ""
    val password = preferences?.getString("password", "") ?: ""
    var resultUrl = ""
    resultUrl = if (extension.isEmpty()) {
        encodeSpacesInUrl("${baseUrl}$username/$password/$streamId")
    } else {
        encodeSpacesInUrl("${baseUrl}live/$username/$password/$streamId$extension")
    }
    return resultUrl
}

/**
 * Returns the text after the last "/", or the whole string if there is none. Any extension stays
 * in the result. Null or empty input gives "", and exceptions are swallowed silently.
 */
fun getLastPathSegment(url: String?): String {
    var result = ""
    try {
        if (!url.isNullOrEmpty()) {
            val path = url
            val lastSegment = path.substring(path.lastIndexOf("/") + 1)
            if (lastSegment.contentEquals(".")) {
                lastSegment.substring(0, lastSegment.indexOf("."))
            }
            result = lastSegment
        }
    } catch (e: Exception) {
    }
    return result
}

// letters become their position in the alphabet, other characters are kept
fun buildSortKey(input: String): String {
    // The numbers are joined without separators, so "Ab1" becomes "121" and "l" becomes "12", the
    // same as "ab". Letters outside A–Z take their offset from 'A' or 'a', which can produce large
    // or negative numbers. Each result is also written to the debug log.
    var sortKey = ""
    for (char in input) {
        if (Character.isLetter(char)) {
            val base = if (Character.isUpperCase(char)) 'A'.code else 'a'.code
            val index = (char.code - base) + 1
            sortKey += index
        } else {
            sortKey += char
        }
    }
    Log.d("sorting", "result-> $sortKey")
    return sortKey
}

/**
 * Today's date as "yyyy-MM-dd" in the device's default time zone and locale digits.
 */
fun getCurrentDate(): String {
    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return try {
        val calendar = Calendar.getInstance()
        formatter.format(calendar.time)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}
