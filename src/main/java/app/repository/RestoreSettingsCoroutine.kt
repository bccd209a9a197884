/*
 * Applies a settings JSON object, as produced by settingBackup, to AppSettings. Only keys present
 * in the object are written, so missing keys leave the current preferences as they are. Each value
 * is written through AppSettings.editor and applied right away. The four external player entries
 * are then passed to the parser's restoreExternalPlayer.
 */
package app.repository

import app.prefs.AppSettings
import org.json.JSONObject

fun BackupRepository.restoreSettings(settings: JSONObject?) {
    // jsonParser is asserted non-null before the settings null check, so a null parser throws even
    // when settings is null.
    val parser = jsonParser!!
    if (settings == null) {
        return
    }

    // getInt and getBoolean throw when a value has the wrong type. When that happens, the catch
    // below ends the restore, and every later key, including the external player calls, is left
    // unapplied.
    try {
        if (settings.has("themes")) {
            val themes = settings.getInt("themes")
            AppSettings.editor?.putInt("themes", themes)
            AppSettings.editor?.apply()
        }

        if (settings.has("language")) {
            val language = settings.getString("language") ?: "en"
            AppSettings.editor?.putString("language", language)
            AppSettings.editor?.apply()
        }

        if (settings.has("time_format")) {
            val timeFormat = settings.getString("time_format") ?: "hh:mm a"
            AppSettings.editor?.putString("time_format", timeFormat)
            AppSettings.editor?.apply()
        }

        // The backup stores the live format under "stream_format", but the preference key is
        // "live_format"; the two names must stay paired with settingBackup.
        if (settings.has("stream_format")) {
            val liveFormat = settings.getString("stream_format") ?: ""
            AppSettings.editor?.putString("live_format", liveFormat)
            AppSettings.editor?.apply()
        }

        if (settings.has("epg_time_shift")) {
            val epgTimeShiftValue = settings.getString("epg_time_shift") ?: ""
            AppSettings.editor?.putString("epg_time_shift", epgTimeShiftValue)
            AppSettings.editor?.apply()
        }

        if (settings.has("subTitleEnable")) {
            val isSubTitleEnable = settings.getBoolean("subTitleEnable")
            AppSettings.editor?.putBoolean("subTitleEnable", isSubTitleEnable)
            AppSettings.editor?.apply()
        }

        if (settings.has("hideParentalLockedCat")) {
            val isHideParentLockedCategory = settings.getBoolean("hideParentalLockedCat")
            AppSettings.editor?.putBoolean(
                "hideParentalLockedCat",
                isHideParentLockedCategory
            )
            AppSettings.editor?.apply()
        }

        if (settings.has("autoBootEnable")) {
            val isAutoLaunch = settings.getBoolean("autoBootEnable")
            AppSettings.editor?.putBoolean("autoBootEnable", isAutoLaunch)
            AppSettings.editor?.apply()
        }

        if (settings.has("auto_play")) {
            val isAutoPlay = settings.getBoolean("auto_play")
            AppSettings.editor?.putBoolean("auto_play", isAutoPlay)
            AppSettings.editor?.apply()
        }

        if (settings.has("hideAllLiveCat")) {
            val isHideAllLiveCat = settings.getBoolean("hideAllLiveCat")
            AppSettings.editor?.putBoolean("hideAllLiveCat", isHideAllLiveCat)
            AppSettings.editor?.apply()
        }

        if (settings.has("hideAllMovieCat")) {
            val isHideAllMovieCat = settings.getBoolean("hideAllMovieCat")
            AppSettings.editor?.putBoolean("hideAllMovieCat", isHideAllMovieCat)
            AppSettings.editor?.apply()
        }

        if (settings.has("hideAllSeriesCat")) {
            val isHideAllSeriesCat = settings.getBoolean("hideAllSeriesCat")
            AppSettings.editor?.putBoolean("hideAllSeriesCat", isHideAllSeriesCat)
            AppSettings.editor?.apply()
        }

        if (settings.has("hideLiveTv")) {
            val isHideLiveTv = settings.getBoolean("hideLiveTv")
            AppSettings.editor?.putBoolean("hideLiveTv", isHideLiveTv)
            AppSettings.editor?.apply()
        }

        // Each call passes the package-name key, the display-name key and a type label:
        // "tv_archive", "movie", "series" or "live". The movie package key starts with a capital
        // M, matching the key written by settingBackup.
        parser.restoreExternalPlayer(
            settings,
            "catchup_player_package_name",
            "catchup_player_name",
            "tv_archive"
        )
        parser.restoreExternalPlayer(
            settings,
            "Movie_player_package_name",
            "movie_player_name",
            "movie"
        )
        parser.restoreExternalPlayer(
            settings,
            "series_player_package_name",
            "series_player_name",
            "series"
        )

        parser.restoreExternalPlayer(
            settings,
            "live_player_package_name",
            "live_player_name",
            "live"
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
