package app.api

import retrofit2.HttpException

/** Turns a failed call into the ApiError that ApiResult.Error carries. */
class ApiService {
    /**
     * HTTP failures keep their status code. Other failures use toString when message is null.
     */
    fun handleError(error: Throwable): ApiError =
        if (error is HttpException) ApiError(error.message(), error.code()) else ApiError(error.message ?: error.toString())
}
