package adapter

import app.callbacks.EditDeleteCallback
import com.velbevel.devplayer.models.MultiUserDBModel

/** The profile row's menu: action 0 edits the profile, 1 deletes it by its userid. */
class ProfileMenuCallback(private val adapter: MultiUserAdapter, private val model: MultiUserDBModel) : EditDeleteCallback {
    override fun onAction(action: Int) {
        // Any action other than 0 deletes, not just 1.
        if (action == 0) adapter.listener.onUserEdit(model) else adapter.listener.onUserDelete(model.userid)
    }
}
