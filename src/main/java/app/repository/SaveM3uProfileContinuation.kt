/*
 * Builds a MultiUserDBModel profile from an m3u URL and stores it through repository.multiUserDb
 * unless userExists reports it. invoke copies the object through create, runs invokeSuspend
 * without using the scope, and returns true. p3 holds the whole URL, and p1 and p2 come from the
 * first two "&"-separated pieces or default to "playlist".
 */
package app.repository

import com.velbevel.devplayer.models.MultiUserDBModel
import kotlinx.coroutines.CoroutineScope

class SaveM3uProfileContinuation(val repository: LogRepositoryImp,val url: String,val name : String) {
    fun create(): SaveM3uProfileContinuation {
        return SaveM3uProfileContinuation(repository,url,name)
    }

    fun invoke(scope: CoroutineScope): Boolean {
        val create = create()
        create.invokeSuspend()
        return true
    }

    fun invokeSuspend(): Boolean {

        var xtreamUrl: String
        val multiUser = MultiUserDBModel()

        xtreamUrl = url

        multiUser.p3 = xtreamUrl
        multiUser.type = "xtream code m3u"

        try {
            // Credentials are taken from the values of the first two query parameters
            val uArray = xtreamUrl.split("&")
            if (uArray.size >= 2) {
                // For "a?username=u1&password=pw" the pieces are "a?username=u1" and
                // "password=pw", giving p1 "u1" and p2 "pw"; a piece with no "=" is kept whole
                // because indexOf returns -1.
                multiUser.p1 = uArray[0].substring(uArray[0].indexOf("=") + 1)
                multiUser.p2 = uArray[1].substring(uArray[1].indexOf("=") + 1)

                multiUser.name = name
            } else {
                // A URL without "&" yields one piece and gets the default credentials.
                multiUser.p1 = "playlist"
                multiUser.p2 = "playlist"
                multiUser.name = name
            }

        }catch (ex : Exception) {
            ex.printStackTrace()
            multiUser.p1 = "playlist"
            multiUser.p2 = "playlist"
            multiUser.name = name
        }
        // Save Profile to DB
        val objectBox = repository

        // The existence check keeps a repeated save from adding a second copy; true is returned
        // either way.
        val isAlreadyAdded = objectBox.multiUserDb.userExists(multiUser)
        if (!isAlreadyAdded) {
            objectBox.multiUserDb.addUser(multiUser)
        }
        return true
    }
}
