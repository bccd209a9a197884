/*
 * Error carried by ApiResult.Error, holding a message and a code that defaults to 0.
 */
package app.api

open class ApiError(val message: String?, val code: Int = 0)

object NoDataError : ApiError("No data")
