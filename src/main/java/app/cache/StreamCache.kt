package app.cache

import com.velbevel.devplayer.models.StreamDataModel

/**
 * Instance is a mutable holder that starts null.
 */
class StreamCache {
  var streams: ArrayList<StreamDataModel>? = null

  companion object {
    var instance: StreamCache? = null
  }
}
