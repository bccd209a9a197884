package app.encoding

import logging.AppLog

/**
 * Forwards each message to the default log tag.
 */
class LogMessageSink : MessageLogger.Listener {

    override fun logMessage(message: String) {
        AppLog.DEFAULT_TAG.log(message)
    }
}
