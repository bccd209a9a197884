/*
 * Sends each HTTP logging line to OkHttp's platform logger at info level.
 */
package app.encoding

import okhttp3.internal.platform.Platform
import okhttp3.logging.HttpLoggingInterceptor

class LogMessageSink : HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        Platform.get().log(Platform.INFO, message, null)
    }
}
