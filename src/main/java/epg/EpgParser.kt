/*
 * Acts as a SAX handler that collects programme entries from an XML guide document. Every start
 * tag clears the text buffer, and a programme start tag also creates a fresh entry filled from its
 * start, stop and channel attributes. Between tags, characters appends text. End tags copy that
 * text into the current entry's title or desc, and a closing programme adds the entry to the list.
 * With one current entry and one buffer, the handler depends on the parser's start, characters,
 * end order. result returns the same list, not a copy.
 */
package epg

import android.util.Log
import app.epg.EpgEntry
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

class EpgParser: DefaultHandler() {

    var value: String? = ""
    var text: String = ""
    var currentProgramme: EpgEntry?=null
    val programmes = arrayListOf<EpgEntry>()
    var textPending: Boolean=false
    var url: String? = null
    val result get() = programmes

    override fun characters(ch: kotlin.CharArray, start: Int, length: Int) =
        if(textPending) {
            text += String(ch, start, length)
        }else{}

    override fun endElement(uri: String, localName: String, qName: String){
    textPending=false
    // Names match ignoring case, so TITLE and title both set the entry's title.
    if(localName.equals("title",true)) {
        if (currentProgramme != null) {
            currentProgramme?.apply { title = text }
        }
    }
    else if(localName.equals("desc",true)) {
        if (currentProgramme != null) {
            currentProgramme?.apply { desc = text }
        }
    }
    else if(localName.equals("programme",true)) {
        // The entry stays current after being added, until the next programme start replaces it.
        if (currentProgramme != null) {

            programmes.add(currentProgramme!!)
        }

        // The log line is written for every closing programme, even when no entry was started.
        Log.i("EPG->", currentProgramme?.toString().toString())
    }

}

    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes?){
        textPending=true
        // Each start tag empties the buffer, so the text belongs to the element opened most
        // recently.
        text=""
        val ATTRIBUTE_START="start"
        val ATTRIBUTE_STOP="stop"
        val ATTRIBUTE_CHANNEL="channel"
        when {
            // This check uses ==, so it is case-sensitive, and only lowercase programme starts an
            // entry.
            localName=="programme" -> {
                currentProgramme= EpgEntry()
                var foundStart=false
                var foundStop=false
                var foundChannel=false
                try {
                    if (attributes != null) {
                        if (attributes.length != 0) {
                            for (i in 0 until attributes.length) {
                                if (attributes.getLocalName(i) != null) {
                                    // Attributes match by local name ignoring case, and a repeated
                                    // attribute overwrites the earlier value.
                                    if (attributes.getLocalName(i).equals(ATTRIBUTE_START,true)) {
                                        foundStart = true
                                        currentProgramme?.start=attributes.getValue(i)
                                    }else if(attributes.getLocalName(i).equals(ATTRIBUTE_STOP,true)) {
                                        foundStop = true
                                        currentProgramme?.stop=attributes.getValue(i)
                                    }else if(attributes.getLocalName(i).equals(ATTRIBUTE_CHANNEL,true)) {
                                        foundChannel = true
                                        currentProgramme?.channel=attributes.getValue(i)
                                    }

                                }
                            }
                        }
                    }
                    // Attributes missing from the element default to empty
                    if(!foundStart) currentProgramme?.start=""
                    if(!foundStop) currentProgramme?.stop=""
                    if(!foundChannel) currentProgramme?.channel=""

                }catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }


}
