/*
 * Downloads an XML EPG from the configured URL and feeds it to a SAX reader that uses EpgParser as
 * its content handler. It then returns whatever the parser holds as its result. Errors, including
 * out-of-memory, are printed and logged rather than thrown, so a failed load still returns that
 * result.
 */
package app.repository

import app.utils.getEpgUrl
import app.user.status.logMessage
import epg.EpgParser
import java.net.URL
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.InputSource
import org.xml.sax.XMLReader

class EpgLoader {
    suspend operator fun invoke(): Any? {
        val epgParser = EpgParser()
        try {
            epgParser.url = getEpgUrl()
            epgParser.url?.let { url ->
                if (url.isEmpty()) return@let

                val factory = SAXParserFactory.newInstance().apply { isNamespaceAware = true }
                val xmlReader: XMLReader = factory.newSAXParser().xmlReader
                // Remote EPG files must not pull in external entities.
                runCatching { xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false) }
                // Both feature calls are wrapped in runCatching, so a reader that rejects them
                // still goes on to parse.
                runCatching { xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
                xmlReader.setContentHandler(epgParser)
                xmlReader.parse(InputSource(URL(epgParser.url).openStream()))
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            logMessage(epgParser, "${e.cause}")
        } catch (e: Exception) {
            e.printStackTrace()
            logMessage(epgParser, "${e.cause}")
        }
        return epgParser.result
    }
}
