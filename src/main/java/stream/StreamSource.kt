package stream

import okhttp3.Request as HttpRequest
import okhttp3.Response as HttpResponse
import okhttp3.internal.connection.RealConnection as Buffer
import okio.Sink as FileSink
import okio.Source as FileSource

/**
 * Backend that turns HTTP requests and responses into file readers and writers.
 */
interface StreamSource {

    val buffer: Buffer
    fun prepare()
    fun createReader(response: HttpResponse): FileSource
    fun createWriter(request: HttpRequest, seek: Long): FileSink
    fun readTimestamp(response: HttpResponse): Long
    fun release()
    fun cancel()
    fun submit(request: HttpRequest)
    fun poll(flush: Boolean): HttpResponse.Builder?

}
