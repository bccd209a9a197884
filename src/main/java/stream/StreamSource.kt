package stream

import dc.HttpRequest
import dc.HttpResponse
import hc.Buffer
import sc.FileSink
import sc.FileSource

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
    fun poll(flush: Boolean): HttpResponse.Part?

}
