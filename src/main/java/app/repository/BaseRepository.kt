package app.repository

import app.api.ApiResult
import app.api.ApiService
import app.api.NoDataError
import app.dispatchers.AppDispatchers
import app.prefs.LoginPrefs
import app.user.status.ErrorLogger
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response

/**
 * A base class for repositories to share common functionalities.
 *
 * @param apiService The core API communication service.
 * @param dispatcherProvider Provider for coroutine dispatchers.
 */
open class BaseRepository(
    val apiService: ApiService,
    val dispatcherProvider: AppDispatchers
) {

    /**
     * Parses a raw [Response] into a strongly-typed [ApiResult].
     */
    private fun <T> parseResponse(response: Response<T>): ApiResult<T> {
        // Only 301 and 302 count as redirects; other 3xx codes fall through to the error branch.
        val isRedirect = when (response.code()) {
            in 301..302 -> response.code()
            else -> null
        }

        return when {
            isRedirect != null -> {
                // The part of the location before the API path becomes the new server url.
                val redirectUrl = response.raw().header("Location")?.split("/player_api.php")
                // A Location header without the API path still yields one element, so its whole
                // value is stored as the new server url.
                if (redirectUrl.isNullOrEmpty().not()) {
                    // The new url is persisted before returning, so later requests go to the
                    // redirected server.
                    LoginPrefs.editor?.apply {
                        putString("url", redirectUrl?.get(0))
                        apply()
                    }
                    ApiResult.Redirect(redirectUrl?.get(0))
                } else {
                    ApiResult.Error(apiService.handleError(HttpException(response)))
                }
            }
            // Handle successful responses.
            response.code() in 200..299 -> {
                // Check if there is a body.
                val body = response.body()
                // A 2xx with no body, such as 204, is reported as NoDataError rather than a
                // success.
                if (body != null) {
                    ApiResult.Success(body)
                } else {
                    ApiResult.Error(NoDataError)
                }
            }
            else -> ApiResult.Error(apiService.handleError(HttpException(response)))
        }
    }

    /**
     * Executes a suspendable API call block with standardized error handling and dispatcher management.
     *
     * It ensures that:
     * 1. The operation is always executed on the IO dispatcher.
     * 2. Exceptions and out-of-memory errors are caught, printed, and converted into an `ApiResult.Error`;
     *    exceptions are also logged.
     * 3. The final result is always a strongly-typed [ApiResult].
     *
     * @param block The suspending lambda that executes the actual network call.
     * @return An [ApiResult] wrapping the success data or a detailed error.
     */
    suspend fun <Input> execute(block: suspend () -> Response<Input>): ApiResult<Input> {
        // Both block and parsing run on the IO dispatcher, whichever dispatcher the caller uses.
        return withContext(dispatcherProvider.io) {
            try {
                parseResponse(block())
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                e.message
                ApiResult.Error(apiService.handleError(e))
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorLogger.logError(e, "Api Exception")
                ApiResult.Error(apiService.handleError(e))
            }
        }
    }
}
