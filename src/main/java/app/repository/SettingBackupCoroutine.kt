/*
 * Serialises the current AppSettings values into a JSONObject for backup. Its keys are exactly the
 * ones restoreSettings looks for, so a backup created here restores to the same preference keys.
 * Any key renamed on one side has to be renamed on the other.
 */
package app.repository

import app.prefs.AppSettings
import org.json.JSONObject

fun BackupRepository.settingBackup(): JSONObject {
    val setObjet = JSONObject()
    setObjet.put("themes", AppSettings.getThemes())
    setObjet.put("language", AppSettings.getLanguage())
    setObjet.put("time_format", AppSettings.getTimeFormat())
    // The live format goes out under "stream_format"; restoreSettings maps it back to
    // "live_format".
    setObjet.put("stream_format", AppSettings.getLiveFormat())
    setObjet.put("catchup_player_package_name", AppSettings.getCatchupPlayerPackageName())
    setObjet.put("catchup_player_name", AppSettings.getCatchupPlayerName())
    setObjet.put("series_player_package_name", AppSettings.getSeriesPlayerPackageName())
    setObjet.put("series_player_name", AppSettings.getSeriesPlayerName())
    setObjet.put("live_player_package_name", AppSettings.getLivePlayerPackageName())
    setObjet.put("live_player_name", AppSettings.getLivePlayerName())
    setObjet.put("Movie_player_package_name", AppSettings.getMoviePlayerPackageName())
    setObjet.put("movie_player_name", AppSettings.getMoviePlayerName())
    setObjet.put("epg_time_shift", AppSettings.getEpgTimeShift())
    setObjet.put("subTitleEnable", AppSettings.isSubTitleEnable())
    // These two flags are read straight from preferences with a default of true. If preferences is
    // null, the backup records true as well.
    setObjet.put(
        "hideParentalLockedCat",
        AppSettings.preferences?.getBoolean("hideParentalLockedCat", true)
            ?: true
    )
    setObjet.put(
        "autoBootEnable",
        AppSettings.preferences?.getBoolean("autoBootEnable", true) ?: true
    )
    setObjet.put("auto_play", AppSettings.isAutoPlay())
    setObjet.put("hideAllLiveCat", AppSettings.isHideAllLiveCat())
    setObjet.put("hideAllMovieCat", AppSettings.isHideAllMovieCat())
    setObjet.put("hideAllSeriesCat", AppSettings.isHideAllSeriesCat())
    setObjet.put("hideLiveTv", AppSettings.isHideLiveTv())
    return setObjet
}
