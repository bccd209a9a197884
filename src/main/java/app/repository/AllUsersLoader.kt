/*
 * When invoked, fetches all users from the repository's multi-user database; the result may be
 * null.
 */
package app.repository

import com.velbevel.devplayer.models.MultiUserDBModel

class AllUsersLoader(
    private val repository: LogRepositoryImp
) {
    suspend operator fun invoke(): ArrayList<MultiUserDBModel>? =
        repository.multiUserDb.getAllUsers()
}
