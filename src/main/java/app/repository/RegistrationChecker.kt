/*
 * When invoked, checks through the repository's multi-user database whether the given user already
 * exists.
 */
package app.repository

import com.velbevel.devplayer.models.MultiUserDBModel

class RegistrationChecker(
    private val repository: LogRepositoryImp,
    private val user: MultiUserDBModel
) {
    suspend operator fun invoke(): Boolean = repository.multiUserDb.userExists(user)
}
