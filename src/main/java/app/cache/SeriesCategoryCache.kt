/*
 * A single process-wide slot for the series category list, read and replaced directly.
 */
package app.cache

import com.velbevel.devplayer.models.CategoryModel

object SeriesCategoryCache {
  /**
   * Shared mutable list; null until assigned.
   */
  @JvmField var categories: ArrayList<CategoryModel>? = null
}
