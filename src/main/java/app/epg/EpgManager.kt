/*
 * Fills now/next EPG text and progress callbacks for a stream from one of two sources. The first
 * is rows of the local epg table, keyed by the stream's channel id. The second is a short EPG
 * fetched from the server through EpgLoader. loadCurrentEpg picks the source from the external_epg
 * preference. The local path goes through queryEpg, which parses each row's start and stop with
 * parseTimestamp, while server listings carry string times read by parseEpgTimeMillis. Both paths
 * turn the remaining-time percentage from getServerPercent or getCurrentPercent into an elapsed
 * one before setProgress, and caught errors end in the no-program text.
 */
package app.epg

import android.database.Cursor
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.SingleEPGModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R
import app.dispatchers.AppDispatchers
import app.user.status.logMessage
import app.prefs.AppSettings
import app.prefs.EpgDatabase
import app.prefs.LoginPrefs
import app.user.status.ErrorLogger
import app.utils.EpgLoader
import app.utils.decodeBase64Text
import app.utils.extractBaseUrl
import app.utils.formatClockTime
import app.utils.formatClockTimeDefault
import app.utils.getEpgTimeShiftMillis
import app.utils.getLastPathSegment
import app.utils.parseEpgTimeMillis
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.joda.time.LocalDateTime

/**
 * Every user-visible string comes from toastMaker.getString, and queryEpg overwrites the database
 * field of epgDataBase with the writable handle on each call.
 */
class EpgManager(
    val epgDataBase: EpgDatabase,
    dispatchers: AppDispatchers,
    val toastMaker: ToastHelper
) {

    /**
     * Resets both rows to the no-program text with empty times and zero progress; bindNowNext and
     * bindDetails fall back to it, so a failure while binding either row clears the other row too.
     */
    fun fillNoProgram(text: EpgTextCallback) {
        val noProgram = toastMaker.getString(R.string.no_program_found)
        text.setNowTitle(noProgram)
        text.setNowTime("")
        text.setNextTitle(noProgram)
        text.setNextTime("")
        text.setProgress(0)
    }

    /**
     * A null callback is ignored.
     */
    fun showNoProgram(progress: EpgProgressCallback?) {
        if (progress != null) {
            progress.setTitle(toastMaker.getString(R.string.no_program_found))
            progress.setProgress(0)
        }
    }

    // Expected format: yyyyMMddHHmmss, then a separator and an optional +HHMM / -HHMM offset
    fun parseTimestamp(raw: String?): Long {
        if (raw.isNullOrEmpty()) return 0L
        return try {
            var offsetMinutes = 0
            // From 18 characters on, the hour part of the offset is read: with '+' at index 15
            // only indices 16..17 are parsed, otherwise 15..17, so a '-' there becomes the sign of
            // the parsed hours.
            if (raw.length >= 18) {
                val signChar = if (raw[15] == '+') 16 else 15
                offsetMinutes = raw.substring(signChar, 18).toInt() * 60
            }
            // Everything from index 18 on is the offset minutes, applied with the sign at index
            // 15; for example ' +0130' gives 60 + 30 = 90 minutes and ' -0230' gives -120 - 30 =
            // -150.
            if (raw.length >= 19) {
                val minutes = raw.substring(18).toInt()
                offsetMinutes += if (raw[15] == '-') -minutes else minutes
            }
            val formatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            val epoch = formatter.parse(raw.substring(0, 14))?.time ?: 0L
            // Subtracting the offset turns the wall time, parsed as UTC, into the real instant:
            // +0130 moves it 5,400,000 ms earlier, -0230 moves it 9,000,000 ms later.
            epoch - (offsetMinutes * 60 * 1000L)
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0L
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    }

    /**
     * Copies an entry whose millisecond timestamps queryEpg has already set; bindNowNext reads
     * those copied fields rather than the start and end strings.
     */
    fun toListing(entry: EpgEntry): EpgListing {
        val listing = EpgListing()
        listing.start = entry.start
        listing.end = entry.end
        listing.externalStartTimeStamp = entry.externalStartTimeStamp
        listing.externalStopTimeStamp = entry.externalStopTimeStamp
        listing.isExternalEpg = true
        listing.title = entry.title
        listing.description = entry.description
        return listing
    }

    fun queryEpg(limit: Int, model: StreamDataModel): ArrayList<EpgListing>? {
        // An empty primary channel id falls back to the second field; if the chosen value is null
        // the query runs with an empty key.
        val channelId = if (model.epgChannelId.isNullOrEmpty()) model.epgChannelIdFallback else model.epgChannelId
        val channelKey = channelId ?: ""
        val entries = ArrayList<EpgEntry>()
        var cursor: Cursor? = null
        try {
            val writableDatabase = epgDataBase.writableDatabase
            // The opened handle is also written into the database object's shared field, replacing
            // what it held.
            epgDataBase.database = writableDatabase
            cursor = writableDatabase?.rawQuery("SELECT * FROM epg WHERE channel_id=?", arrayOf(channelKey))
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val entry = EpgEntry()
                    entry.title = cursor.getString(cursor.getColumnIndex("title"))
                    entry.start = cursor.getString(cursor.getColumnIndex("start"))
                    entry.end = cursor.getString(cursor.getColumnIndex("stop"))
                    entry.description = cursor.getString(cursor.getColumnIndex("description"))
                    entry.channelId = cursor.getString(cursor.getColumnIndex("channel_id"))
                    entries.add(entry)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            // A failed query is logged and leaves entries empty, so the method returns null just
            // as for a channel with no rows.
            e.printStackTrace()
            logMessage(epgDataBase, e.cause.toString())
            ErrorLogger.logException(e)
        } finally {
            cursor?.close()
        }
        // Null means no rows at all; rows of which none airs now yield an empty list instead, so
        // callers check both with isNullOrEmpty.
        if (entries.isEmpty()) return null

        // The programme airing now, followed by the next ones until the limit is reached
        val listings = ArrayList<EpgListing>()
        for ((index, entry) in entries.withIndex()) {
            val start = parseTimestamp(entry.start)
            val end = parseTimestamp(entry.end)
            val now = LocalDateTime.now().toDateTime().millis + getEpgTimeShiftMillis()
            // A row counts as airing when start <= now <= end, both ends inclusive, with now
            // shifted by the EPG time shift; rows are checked in cursor order, which the query
            // does not sort.
            if (start > now || now > end) {
                continue
            }
            entry.externalStartTimeStamp = start
            entry.externalStopTimeStamp = end
            listings.add(toListing(entry))
            // loadExternalEpg passes limit 1 and so gets only the airing programme.
            if (limit <= 1) return listings
            // Later rows are appended in cursor order without a time check; with limit 2 and rows
            // A (ended), B (airing), C, the result is B then C.
            for (next in entries.drop(index + 1)) {
                next.externalStartTimeStamp = parseTimestamp(next.start)
                next.externalStopTimeStamp = parseTimestamp(next.end)
                listings.add(toListing(next))
                if (listings.size >= limit) return listings
            }
        }
        return listings
    }

    /**
     * Returns the share still to run, not the elapsed share: start 0, end 3,600,000, now 900,000
     * gives 2,700,000 * 100 / 3,600,000 = 75. An empty or reversed range or a finished programme
     * gives 0, one not yet started gives 100. Now includes the EPG time shift, as in queryEpg.
     */
    fun getServerPercent(startMillis: Long, endMillis: Long): Int {
        try {
            val now = LocalDateTime.now().toDateTime().millis + getEpgTimeShiftMillis()
            if (startMillis >= endMillis || now >= endMillis) return 0
            if (now <= startMillis) return 100
            return ((endMillis - now) * 100 / (endMillis - startMillis)).toInt()
        } catch (e: Exception) {
            return 0
        }
    }

    /**
     * Same percentage as getServerPercent but measured against the unshifted device clock; used
     * for server listings.
     */
    fun getCurrentPercent(startMillis: Long, endMillis: Long): Int {
        try {
            val now = System.currentTimeMillis()
            if (startMillis >= endMillis || now >= endMillis) return 0
            if (now <= startMillis) return 100
            return ((endMillis - now) * 100 / (endMillis - startMillis)).toInt()
        } catch (e: Exception) {
            return 0
        }
    }

    fun loadCurrentEpg(model: StreamDataModel, callBack: EpgProgressCallback) {
        try {
            // The setting defaults to true, also when preferences are missing, so the local table
            // is used unless it is switched off.
            if (AppSettings.preferences?.getBoolean("external_epg", true) ?: true) {
                loadExternalEpg(model, callBack)
            } else {
                loadRemoteEpg(model, callBack)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showNoProgram(callBack)
        }
    }

    fun loadExternalEpg(model: StreamDataModel, showLoader: EpgProgressCallback) {
        val listings = queryEpg(1, model)
        if (listings.isNullOrEmpty()) {
            showNoProgram(showLoader)
            return
        }
        val nowEpg = listings[0]
        try {
            if (nowEpg != null) {
                val title = nowEpg.title
                showLoader.setTitle(if (title.isNullOrEmpty()) {
                    toastMaker.getString(R.string.no_program_found)
                } else {
                    title
                })
                val start = nowEpg.externalStartTimeStamp
                val end = nowEpg.externalStopTimeStamp
                // A timestamp of 0 comes from a parse failure, so the bar is reset instead of
                // computed.
                if (start > 0L && end > 0L) {
                    val percent = getServerPercent(start, end)
                    // Converts remaining to elapsed, so 75 becomes 25; a finished programme's 0
                    // stays 0 and a not-yet-started 100 also ends as 0.
                    showLoader.setProgress(if (percent != 0) 100 - percent else percent)
                } else {
                    showLoader.setProgress(0)
                }
            } else {
                showLoader.setTitle(toastMaker.getString(R.string.no_program_found))
                showLoader.setProgress(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showNoProgram(showLoader)
        }
    }

    fun loadRemoteEpg(model: StreamDataModel, callBack: EpgProgressCallback) {
        // Missing preferences fall back to the xtream code api login type; only the m3u type
        // changes how URL and stream id are built.
        val loginType = AppSettings.preferences?.getString("login_type", "xtream code api") ?: "xtream code api"
        val isM3u = loginType == "xtream code m3u"
        val baseUrl = LoginPrefs.preferences?.getString("url", "") ?: ""
        // For m3u logins the stored URL and stream id are reduced by extractBaseUrl and
        // getLastPathSegment before the request.
        val url = if (isM3u) extractBaseUrl(baseUrl) else baseUrl
        val streamId = if (isM3u) getLastPathSegment(model.streamId) else model.streamId
        // Without a URL or stream id the method returns without calling the callback, which keeps
        // whatever it showed before.
        if (url.isEmpty() || streamId.isNullOrEmpty()) return

        // The callback runs when EpgLoader finishes; an error or an empty result shows the
        // no-program text.
        EpgLoader.fetchShortEpg(url, streamId, true, object : EpgLoadCallback {
            override fun onError() {
                showNoProgram(callBack)
            }

            override fun onLoaded(result: SingleEPGModel?) {
                val listings = result?.epgListings
                if (listings.isNullOrEmpty()) {
                    showNoProgram(callBack)
                    return
                }
                val nowEpg = listings.getOrNull(0)
                try {
                    // A null first listing sets nothing, leaving the previous title and progress
                    // in place.
                    if (nowEpg != null) {
                        val title = nowEpg.title
                        val nowTitle = if (title.isNullOrEmpty()) {
                            toastMaker.getString(R.string.no_program_found)
                        } else {
                            // Server titles pass through decodeBase64Text, unlike the local titles
                            // used in loadExternalEpg and bindNowNext.
                            decodeBase64Text(title)
                        }
                        callBack.setTitle(nowTitle)
                        val start = nowEpg.start
                        val end = nowEpg.end
                        if (!start.isNullOrEmpty() && !end.isNullOrEmpty()) {
                            val startMillis = parseEpgTimeMillis(start)
                            val endMillis = parseEpgTimeMillis(end)
                            val percent = getCurrentPercent(startMillis, endMillis)
                            // Same remaining-to-elapsed conversion as in loadExternalEpg.
                            callBack.setProgress(if (percent != 0) 100 - percent else percent)
                        } else {
                            callBack.setProgress(0)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showNoProgram(callBack)
                }
            }
        })
    }

    /**
     * Binds one row from a local listing using its pre-parsed millisecond timestamps, and only the
     * now row sets progress. A null now listing calls fillNoProgram, which also clears the next
     * row, while a null next listing clears only the next row; binding now before next therefore
     * keeps a valid next row.
     */
    fun bindNowNext(isNext: Boolean, programEpg: EpgListing?, uiCell: EpgTextCallback) {
        try {
            if (programEpg != null) {
                val title = programEpg.title
                val prefix = if (isNext) toastMaker.getString(R.string.next) else toastMaker.getString(R.string.now)
                val name = if (title.isNullOrEmpty()) toastMaker.getString(R.string.no_program_found) else title
                val text = "$prefix: $name"
                if (isNext) {
                    uiCell.setNextTitle(text)
                } else {
                    uiCell.setNowTitle(text)
                }
                val start = programEpg.externalStartTimeStamp
                val end = programEpg.externalStopTimeStamp
                // Zero timestamps mean parsing failed, so the time text is cleared instead of
                // formatted.
                if (start > 0L && end > 0L) {
                    if (!isNext) {
                        val percent = getServerPercent(start, end)
                        uiCell.setProgress(if (percent != 0) 100 - percent else percent)
                    }
                    // Both ends are formatted with formatClockTimeDefault and joined with a
                    // hyphen.
                    val time = "${formatClockTimeDefault(start)}-${formatClockTimeDefault(end)}"
                    if (isNext) {
                        uiCell.setNextTime(time)
                    } else {
                        uiCell.setNowTime(time)
                    }
                } else if (isNext) {
                    uiCell.setNextTime("")
                } else {
                    uiCell.setNowTime("")
                }
                return
            }
            if (isNext) {
                uiCell.setNextTitle(toastMaker.getString(R.string.no_program_found))
                uiCell.setNextTime("")
                return
            }
            fillNoProgram(uiCell)
        } catch (e: Exception) {
            e.printStackTrace()
            fillNoProgram(uiCell)
        }
    }

    /**
     * Server-listing counterpart of bindNowNext: the title is decoded, times are parsed from
     * strings and formatted with formatClockTime, and a null listing leaves the row untouched
     * rather than showing the no-program text.
     */
    fun bindDetails(isNext: Boolean, stream: EpgListing?, holder: EpgTextCallback) {
        stream?.let {
            try {
                val title = stream.title
                val prefix = if (isNext) toastMaker.getString(R.string.next) else toastMaker.getString(R.string.now)
                val name = if (title.isNullOrEmpty()) toastMaker.getString(R.string.no_program_found) else decodeBase64Text(title)
                val text = "$prefix: $name"
                if (isNext) {
                    holder.setNextTitle(text)
                } else {
                    holder.setNowTitle(text)
                }
                val start = stream.start
                val end = stream.end
                if (!start.isNullOrEmpty() && !end.isNullOrEmpty()) {
                    val startMillis = parseEpgTimeMillis(start)
                    val endMillis = parseEpgTimeMillis(end)
                    val percent = getCurrentPercent(startMillis, endMillis)
                    // As in bindNowNext, progress is only set for the "now" row, so binding "next"
                    // after "now" keeps the current programme's value on the bar.
                    if (!isNext) holder.setProgress(if (percent != 0) 100 - percent else percent)
                    val time = "${formatClockTime(startMillis)}-${formatClockTime(endMillis)}"
                    if (isNext) {
                        holder.setNextTime(time)
                    } else {
                        holder.setNowTime(time)
                    }
                } else if (isNext) {
                    holder.setNextTime("")
                } else {
                    holder.setNowTime("")
                }
            } catch (e: Exception) {
                // Any failure, including in decoding or time parsing, resets both rows.
                e.printStackTrace()
                fillNoProgram(holder)
            }
        }
    }

}
