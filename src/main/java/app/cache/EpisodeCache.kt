/*
 * Process-wide mutable slot for an episode list, null until assigned.
 */
package app.cache

import com.velbevel.devplayer.models.EpisodeSeasonModel

object EpisodeCache {
  @JvmField var episodes: ArrayList<EpisodeSeasonModel>? = null
}
