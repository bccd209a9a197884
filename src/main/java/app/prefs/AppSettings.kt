package app.prefs

import android.content.SharedPreferences
import app.utils.isAndroidQOrLater
import app.utils.isAndroidROrLater

/**
 * Read-only view over preferences; every getter falls back to its default when preferences is
 * still null, so reads never throw before setup.
 */
object AppSettings {
  var preferences: SharedPreferences? = null
  var editor: SharedPreferences.Editor? = null

  val backdropDataStatus: String
    get() = preferences?.getString("backdropDataStatus", "0") ?: "0"

  val liveCatStatus: String
    get() = preferences?.getString("liveCatStatus", "0") ?: "0"

  val liveDataStatus: String
    get() = preferences?.getString("liveDataStatus", "0") ?: "0"

  /**
   * Theme index defaults to 4 when unset.
   */
  val themes: Int
    get() = preferences?.getInt("themes", 4) ?: 4

  val language: String
    get() = preferences?.getString("language", "en") ?: "en"
  val loginType: String
    get() = preferences?.getString("login_type", "xtream code api") ?: "xtream code api"

  val livePlayerName: String
    get() = preferences?.getString("live_player_name", "Native Player") ?: "Native Player"

  val livePlayerPackageName: String
    get() = preferences?.getString("live_player_package_name", "Native Player") ?: "Native Player"

  /**
   * On Android Q and later the stored-value default is "Native Player", but a null preferences
   * still yields "Default Player".
   */
  val moviePlayerName: String
    get() = preferences?.getString("movie_player_name", if (isAndroidQOrLater) "Native Player" else "Default Player") ?: "Default Player"

  /**
   * Key starts with a capital M, unlike the other player keys; writers must use the same spelling.
   */
  val moviePlayerPackageName: String
    get() = preferences?.getString("Movie_player_package_name", if (isAndroidQOrLater) "Native Player" else "Default Player") ?: "Default Player"

  val seriesPlayerName: String
    get() = preferences?.getString("series_player_name", if (isAndroidQOrLater) "Native Player" else "Default Player") ?: "Default Player"

  val seriesPlayerPackageName: String
    get() = preferences?.getString("series_player_package_name", if (isAndroidQOrLater) "Native Player" else "Default Player") ?: "Default Player"

  val catchupPlayerName: String
    get() = preferences?.getString("catchup_player_name", if (isAndroidQOrLater) "Native Player" else "Default Player") ?: "Default Player"

  /**
   * Unlike the other player defaults this one checks Android R, not Q, so on Q alone it defaults
   * to "Default Player".
   */
  val catchupPlayerPackageName: String
    get() = preferences?.getString("catchup_player_package_name", if (isAndroidROrLater) "Native Player" else "Default Player") ?: "Default Player"

  /**
   * The hide-all category flags default to true, while hideLiveTv defaults to false.
   */
  val isHideAllLiveCat: Boolean
    get() = preferences?.getBoolean("hideAllLiveCat", true) ?: true

  val isHideAllMovieCat: Boolean
    get() = preferences?.getBoolean("hideAllMovieCat", true) ?: true

  val isHideAllSeriesCat: Boolean
    get() = preferences?.getBoolean("hideAllSeriesCat", true) ?: true

  val isHideLiveTv: Boolean
    get() = preferences?.getBoolean("hideLiveTv", false) ?: false

  val isSubTitleEnable: Boolean
    get() = preferences?.getBoolean("subTitleEnable", true) ?: true

  val isAutoPlay: Boolean
    get() = preferences?.getBoolean("auto_play", true) ?: true

  val timeFormat: String
    get() = preferences?.getString("time_format", "hh:mm a") ?: "hh:mm a"

  /**
   * Stored as a string, default "0"; callers parse it themselves.
   */
  val epgTimeShift: String
    get() = preferences?.getString("epg_time_shift", "0") ?: "0"

  /**
   * Empty string when unset, both from the stored default and when preferences is null.
   */
  val liveFormat: String
    get() = preferences?.getString("live_format", "") ?: ""

  /**
   * Keys here are capitalised while backdropDataStatus and liveCatStatus are not; keys are
   * case-sensitive.
   */
  val seriesDataStatus: String
    get() = preferences?.getString("SeriesDataStatus", "0") ?: "0"

  val seriesCatStatus: String
    get() = preferences?.getString("SeriesCatStatus", "0") ?: "0"
}
