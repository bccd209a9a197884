package app.cache

import com.velbevel.devplayer.models.StreamDataModel

/**
 * Private constructor; instance is a mutable holder that starts null.
 */
class StreamCache private constructor() {
  var streams: ArrayList<StreamDataModel>? = null

  companion object {
    var instance: StreamCache? = null
  }
}
