/*
 * Holds one switchable flag, dataBase, which is on by default and is read back through
 * getDataBase.
 */
package com.velbevel.devplayer.player.myplayer.widget.media

object MediaConfig {
    @JvmField
    var dataBase: Boolean = true

    @JvmStatic
    fun getDataBase(): Boolean = dataBase
}
