/*
 * The outcome of an API call: Success with data, Error with an ApiError, or Retry, whose only
 * subtype is Redirect, with the URL to try.
 */
package app.api

sealed class ApiResult<out T> {
    class Success<out T>(val data: T) : ApiResult<T>()

    class Error(val error: ApiError) : ApiResult<Nothing>() {
        val message: ApiError get() = error
        val data: ApiError get() = error
    }

    sealed class Retry(url: String?) : ApiResult<Nothing>() {
        /**
         * A null url becomes an empty string, so url is never null.
         */
        val url: String = url.orEmpty()

        companion object {
            // Calling Retry(url) builds a Redirect, the only Retry subtype here.
            operator fun invoke(url: String?): Retry = Redirect(url)
        }
    }

    class Redirect(url: String?) : Retry(url)
}
