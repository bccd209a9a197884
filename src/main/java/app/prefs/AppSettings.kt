/*
 * Reads and writes app settings through a SharedPreferences and Editor that callers must assign to
 * the two fields first. Each getter reads one key and falls back to a fixed default when the key
 * is absent or preferences is still null. Each setter writes one key through editor and applies
 * it, and does nothing while editor is null. The explicit get and is functions repeat the
 * properties for Java-style callers, which is why the matching property getters carry JvmName
 * renames.
 */
package app.prefs

import android.content.SharedPreferences
import android.os.Build

object AppSettings {
  /**
   * Getters read preferences while setters write through editor, so a written value is only read
   * back when editor came from this same preferences object.
   */
  @JvmField var preferences: SharedPreferences? = null
  @JvmField var editor: SharedPreferences.Editor? = null

  /**
   * Q is API 29 and R is API 30; both are checked on each read, not cached.
   */
  private val isAndroidQOrLater get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
  private val isAndroidROrLater get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

  /**
   * With JvmField there is no generated getter, so these functions and the two properties below
   * are other ways to reach the same two fields.
   */
  @JvmStatic fun getPreferences() = preferences
  @JvmStatic fun getEditor() = editor
  val sharedPreferences: SharedPreferences? get() = preferences
  val prefs: SharedPreferences? get() = preferences

  /**
   * The setter calls apply, which updates the in-memory values at once and writes to disk
   * asynchronously; a key stored as another type makes the read throw ClassCastException.
   */
  var movieCategoryStatus: Boolean
    get() = preferences?.getBoolean("movieCategoryApiStatus", false) ?: false
    set(v) { editor?.putBoolean("movieCategoryApiStatus", v)?.apply() }

  var movieDataApiStatus: Boolean
    get() = preferences?.getBoolean("movieDataApiStatus", false) ?: false
    set(v) { editor?.putBoolean("movieDataApiStatus", v)?.apply() }

  /**
   * Status values are strings that read as "0" until first written.
   */
  var backdropDataStatus: String
    get() = preferences?.getString("backdropDataStatus", "0") ?: "0"
    set(v) { editor?.putString("backdropDataStatus", v)?.apply() }

  /**
   * Without the renamed JVM getter, this property's getLiveCatStatus would clash with the explicit
   * getLiveCatStatus function below; the setter keeps its default JVM name.
   */
  @get:JvmName("liveCatStatusValue")
  var liveCatStatus: String
    get() = preferences?.getString("liveCatStatus", "0") ?: "0"
    set(v) { editor?.putString("liveCatStatus", v)?.apply() }

  @get:JvmName("liveDataStatusValue")
  var liveDataStatus: String
    get() = preferences?.getString("liveDataStatus", "0") ?: "0"
    set(v) { editor?.putString("liveDataStatus", v)?.apply() }

  @get:JvmName("themesValue")
  val themes: Int
    get() = preferences?.getInt("themes", 4) ?: 4

  @get:JvmName("languageValue")
  val language: String
    get() = preferences?.getString("language", "en") ?: "en"
  @get:JvmName("loginTypeValue")
  val loginType: String
    get() = preferences?.getString("login_type", "xtream code api") ?: "xtream code api"

  @get:JvmName("livePlayerNameValue")
  val livePlayerName: String
    get() = preferences?.getString("live_player_name", "Native Player") ?: "Native Player"

  @get:JvmName("livePlayerPackageNameValue")
  val livePlayerPackageName: String
    get() = preferences?.getString("live_player_package_name", "Native Player") ?: "Native Player"

  /**
   * The version-dependent default applies only when preferences exists: with the key absent, API
   * 29 or later reads "Native Player" and API 28 reads "Default Player", while a null preferences
   * gives "Default Player" on any version.
   */
  @get:JvmName("moviePlayerNameValue")
  val moviePlayerName: String
    get() = preferences?.getString("movie_player_name", if (isAndroidQOrLater) "Native Player" else "Default Player") ?: "Default Player"

  /**
   * The key starts with a capital M, and lookups are case-sensitive, so writers must use this
   * exact spelling.
   */
  @get:JvmName("moviePlayerPackageNameValue")
  val moviePlayerPackageName: String
    get() = preferences?.getString("Movie_player_package_name", if (isAndroidQOrLater) "Native Player" else "Default Player") ?: "Default Player"

  @get:JvmName("seriesPlayerNameValue")
  val seriesPlayerName: String
    get() = preferences?.getString("series_player_name", if (isAndroidQOrLater) "Native Player" else "Default Player") ?: "Default Player"

  @get:JvmName("seriesPlayerPackageNameValue")
  val seriesPlayerPackageName: String
    get() = preferences?.getString("series_player_package_name", if (isAndroidQOrLater) "Native Player" else "Default Player") ?: "Default Player"

  @get:JvmName("catchupPlayerNameValue")
  val catchupPlayerName: String
    get() = preferences?.getString("catchup_player_name", if (isAndroidQOrLater) "Native Player" else "Default Player") ?: "Default Player"

  /**
   * Unlike the other player defaults this one tests for API 30, so on API 29 an absent key reads
   * "Default Player".
   */
  @get:JvmName("catchupPlayerPackageNameValue")
  val catchupPlayerPackageName: String
    get() = preferences?.getString("catchup_player_package_name", if (isAndroidROrLater) "Native Player" else "Default Player") ?: "Default Player"

  /**
   * All three hide-all flags default to true, while hideLiveTv below defaults to false.
   */
  @get:JvmName("isHideAllLiveCatValue")
  val isHideAllLiveCat: Boolean
    get() = preferences?.getBoolean("hideAllLiveCat", true) ?: true

  @get:JvmName("isHideAllMovieCatValue")
  val isHideAllMovieCat: Boolean
    get() = preferences?.getBoolean("hideAllMovieCat", true) ?: true

  @get:JvmName("isHideAllSeriesCatValue")
  val isHideAllSeriesCat: Boolean
    get() = preferences?.getBoolean("hideAllSeriesCat", true) ?: true

  @get:JvmName("isHideLiveTvValue")
  val isHideLiveTv: Boolean
    get() = preferences?.getBoolean("hideLiveTv", false) ?: false

  @get:JvmName("isSubTitleEnableValue")
  val isSubTitleEnable: Boolean
    get() = preferences?.getBoolean("subTitleEnable", true) ?: true

  @get:JvmName("isAutoPlayValue")
  val isAutoPlay: Boolean
    get() = preferences?.getBoolean("auto_play", true) ?: true

  @get:JvmName("timeFormatValue")
  val timeFormat: String
    get() = preferences?.getString("time_format", "hh:mm a") ?: "hh:mm a"

  @get:JvmName("epgTimeShiftValue")
  val epgTimeShift: String
    get() = preferences?.getString("epg_time_shift", "0") ?: "0"

  @get:JvmName("liveFormatValue")
  val liveFormat: String
    get() = preferences?.getString("live_format", "") ?: ""

  /**
   * SeriesDataStatus and SeriesCatStatus are capitalised, unlike the live and movie status keys.
   */
  @get:JvmName("seriesDataStatusValue")
  var seriesDataStatus: String
    get() = preferences?.getString("SeriesDataStatus", "0") ?: "0"
    set(v) { editor?.putString("SeriesDataStatus", v)?.apply() }

  @get:JvmName("seriesCatStatusValue")
  var seriesCatStatus: String
    get() = preferences?.getString("SeriesCatStatus", "0") ?: "0"
    set(v) { editor?.putString("SeriesCatStatus", v)?.apply() }

  fun getThemes() = themes
  fun getLanguage() = language
  fun getTimeFormat() = timeFormat
  fun getLiveFormat() = liveFormat
  fun getCatchupPlayerPackageName() = catchupPlayerPackageName
  fun catchupPlayerPackageName() = catchupPlayerPackageName
  fun getCatchupPlayerName() = catchupPlayerName
  fun catchupPlayerName() = catchupPlayerName
  fun getSeriesPlayerPackageName() = seriesPlayerPackageName
  fun getSeriesPlayerName() = seriesPlayerName
  fun getLivePlayerPackageName() = livePlayerPackageName
  fun getLivePlayerName() = livePlayerName
  fun getMoviePlayerPackageName() = moviePlayerPackageName
  fun getMoviePlayerName() = moviePlayerName
  fun getEpgTimeShift() = epgTimeShift
  fun isSubTitleEnable() = isSubTitleEnable
  fun isAutoPlay() = isAutoPlay
  fun isHideAllLiveCat() = isHideAllLiveCat
  fun isHideAllMovieCat() = isHideAllMovieCat
  fun isHideAllSeriesCat() = isHideAllSeriesCat
  fun isHideLiveTv() = isHideLiveTv
  fun getLoginType() = loginType
  fun getSeriesCatStatus() = seriesCatStatus
  fun getSeriesDataStatus() = seriesDataStatus
  fun getLiveCatStatus() = liveCatStatus
  fun getLiveDataStatus() = liveDataStatus
}
