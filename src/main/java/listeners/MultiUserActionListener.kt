package listeners

import com.velbevel.devplayer.models.MultiUserDBModel

/** What the profile list does with a row: log in with it, edit it, or delete it. */
interface MultiUserActionListener {
    fun onUserSelected(model: MultiUserDBModel)
    fun onUserEdit(model: MultiUserDBModel)
    /**
     * Deletion is keyed by username, which may be null, not by the model.
     */
    fun onUserDelete(username: String?)
}
