/*
 * One programme guide entry, with its times as text and as timestamps; end, desc and channel are
 * aliases that read and write stop, description and channelId.
 */
package app.epg

class EpgEntry {
    var title: String? = null
    var start: String? = null
    var stop: String? = null
    var description: String? = null
    var channelId: String? = null
    var externalStartTimeStamp: Long = 0
    var externalStopTimeStamp: Long = 0

    var end: String? get() = stop; set(v) { stop = v }
    var desc: String? get() = description; set(v) { description = v }
    var channel: String? get() = channelId; set(v) { channelId = v }

    override fun toString(): String = "EpgEntry(title=$title, start=$start, stop=$stop, channel=$channelId)"
}
