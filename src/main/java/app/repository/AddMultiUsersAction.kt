/*
 * Holds one user and, when invoked, adds it through the repository's multi-user database.
 */
package app.repository

import com.velbevel.devplayer.models.MultiUserDBModel

class AddMultiUsersAction(
    private val repository: LogRepositoryImp,
    private val user: MultiUserDBModel
) {
    suspend operator fun invoke(): Boolean = repository.multiUserDb.addUser(user)
}
