/*
 * Declares callbacks receiving a non-null MultiUserDBModel for selection or deletion, plus a
 * nullable status String.
 */
package app.listeners

import com.velbevel.devplayer.models.MultiUserDBModel

interface UserListener {
    fun onUserSelected(user: MultiUserDBModel)
    fun onUserDeleted(user: MultiUserDBModel)
    fun onStatusChanged(status: String?)
}
