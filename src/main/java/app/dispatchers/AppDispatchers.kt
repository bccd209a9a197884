/*
 * Supplies the coroutine dispatcher for blocking work, Dispatchers.IO.
 */
package app.dispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class AppDispatchers {
    val io: CoroutineDispatcher = Dispatchers.IO
}
