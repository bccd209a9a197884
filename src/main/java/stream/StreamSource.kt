/*
 * Declares a streaming contract over OkHttp types: prepare, submit requests and poll response
 * builders, open Sources from responses and Sinks at an offset, then release or cancel.
 */
package stream

import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealConnection
import okio.Sink
import okio.Source

interface StreamSource {

    val buffer: RealConnection
    fun prepare()
    fun createReader(response: Response): Source
    fun createWriter(request: Request, seek: Long): Sink
    fun readTimestamp(response: Response): Long
    fun release()
    fun cancel()
    fun submit(request: Request)
    fun poll(flush: Boolean): Response.Builder?

}
