/*
 * Turns M3U playlist text into a list of StreamDataModel entries and stores the playlist's EPG
 * address in the app settings. parsePlaylist reads the whole input, splits it into one chunk per
 * #EXTINF entry, and reports progress through the callback for each chunk. For each entry it reads
 * the quoted attributes, then uses cut or tryCut to take the title from between the attribute
 * block and the stream URL. extractUrl supplies both the EPG address from the header chunk and the
 * stream URL from each entry.
 */
package app.epg

import android.util.Base64
import android.util.Log
import android.util.Patterns
import app.listeners.MenuActionListener
import app.prefs.AppSettings
import app.prefs.MultiUserDatabase
import app.ui.ToastUtils
import com.velbevel.devplayer.models.StreamDataModel
import java.nio.charset.StandardCharsets
import java.util.Scanner

class M3uParser(
    val multiUserDataBase: MultiUserDatabase
) {

    /**
     * Collects every Patterns.WEB_URL match in order of appearance. A true flag returns the first
     * match and false returns the last, so in an entry with a logo URL before the stream URL,
     * false picks the stream URL. Returns an empty string when nothing matches or an exception is
     * thrown.
     */
    fun extractUrl(is_m3u: Boolean, link: String): String {
        try {

            val urls: MutableList<String> = ArrayList<String>()

            val matcher = Patterns.WEB_URL.matcher(link)
            while (matcher.find()) {
                val url = matcher.group()
                Log.d("url","URL extracted: " + url)
                urls.add(url)
            }

            if (urls.isNotEmpty()) {
               if (is_m3u) return urls.first()
               else return urls.last()
            }
            return ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun parsePlaylist(
        inputStream: String,
        callBack: MenuActionListener
    ): ArrayList<StreamDataModel>? {
        var cat_list: ArrayList<StreamDataModel> = ArrayList<StreamDataModel>()
        var id = 0
        var title = ""
        var urlStream = ""
        var playlist_data: String
        try {
            val scn = Scanner(inputStream)
            // The "\A" delimiter makes the whole input a single token. On empty input next()
            // throws, and the catch below leaves playlist_data empty, which produces an empty
            // list.
            playlist_data = scn.useDelimiter("\\A").next()
        } catch (e: OutOfMemoryError) {
            // Running out of memory shows a toast and continues with no data, so the result is an
            // empty list rather than a crash.
            ToastUtils.show(
                "Out of memory ",
                3000,
                3
            )
            playlist_data = ""
        } catch (e: Exception) {
            e.printStackTrace()
            playlist_data = ""
        }

        val lines = playlist_data.split("#EXTINF").toTypedArray()

        var line: String
        for (i in lines.indices) {

            // id also counts the header chunk and any skipped or failed chunks. With a header, the
            // first channel gets num 2.
            id++
            callBack.onProgress("Loading: $i/${lines.size}")

            line = lines[i]
            val streamDataModel = StreamDataModel()


            try {
                if (line.contains("#EXTM3U")) {

                    //////////////////////////////// Url EPG Extractor ////////////////////////////////////
                    // get the EPG url and store it in the application shared preferences
                    val url_epg = extractUrl(true, line)
                    // Stores the first URL found in the header. If the header has none, an empty
                    // string is stored.
                    AppSettings.editor?.putString("epg_url", url_epg)
                    AppSettings.editor?.apply()
                }
                if (line.contains("#EXTM3U") || line == "" || line == "#") continue

                if (line.contains("tvg-logo")
                    || line.contains("group-title")
                    || line.contains("tvg-name")
                ) {
                    // Splitting on quotes puts each attribute name just before its value: `
                    // tvg-id="x" tvg-name="A",` gives [" tvg-id=", "x", " tvg-name=", "A", ","].
                    // The value is read from index j + 1, and a name with no following piece gets
                    // an empty value.
                    val matchList1 = line.split("\"").toTypedArray()

                    for (j in matchList1.indices) {
                        if (matchList1[j].contains("tvg-id") || matchList1[j].contains("tvg-ID")) {

                            if (j + 1 < matchList1.size) {
                                streamDataModel.epgChannelId = matchList1[j + 1]
                            } else {
                                streamDataModel.epgChannelId = ""
                            }
                        } else if (matchList1[j].contains("tvg-name")) {
                            if (j + 1 < matchList1.size) {
                                streamDataModel.name = matchList1[j + 1]
                            } else {
                                streamDataModel.name = ""
                            }
                        } else if (matchList1[j].contains("tvg-logo")) {
                            if (j + 1 < matchList1.size) {
                                streamDataModel.streamIcon = matchList1[j + 1]
                            } else {
                                streamDataModel.streamIcon = ""
                            }
                        } else if (matchList1[j].contains("group-title")) {
                            if (j + 1 < matchList1.size) {
                                streamDataModel.categoryName = matchList1[j + 1]

                                if (streamDataModel.categoryName != "") {
                                    streamDataModel.categoryName = matchList1[j + 1]
                                    // The id is the Base64 form of the UTF-8 group name, so
                                    // entries with equal group names share an id. Base64.DEFAULT
                                    // inserts line breaks, and these are stripped here.
                                    streamDataModel.categoryId =
                                        Base64.encodeToString(
                                            streamDataModel.categoryName!!.toByteArray(StandardCharsets.UTF_8),
                                            Base64.DEFAULT
                                        ).replace("\n", "")
                                }
                            } else {
                                streamDataModel.categoryName = ""
                            }
                        }
                    }
                }

                // tagged lines take the title right after the attributes, others use a wider offset
                if (extractUrl(false, line).startsWith("http://")) {
                    try {
                        title = if (line.contains("tvg-logo")
                            || line.contains("group-title")
                            || line.contains("tvg-name")
                        ) {
                            cut(line, 2, "http://")
                        } else {
                            tryCut(line, 5, "http://")
                        }
                    } catch (_: Exception) {
                        // If cutting up to the scheme fails, the title runs to the chunk's last
                        // newline instead.
                        title = cut(line, 2, "\n")
                    }
                } else if (line.contains("https://")) {
                    try {
                        title = if (line.contains("tvg-logo")
                            || line.contains("group-title")
                            || line.contains("tvg-name")
                        ) {
                            cut(line, 2, "https://")
                        } else {
                            tryCut(line, 5, "https://")
                        }
                    } catch (_: Exception) {
                        title = cut(line, 2, "\n")
                    }
                } else {
                    title = ""
                }

                //////////////////////////////// Url Extractor ////////////////////////////////////
                urlStream = extractUrl(false, line)

                streamDataModel.num = id
                try {
                    if (title.isEmpty()) {
                        title = ""
                    } else {
                        title = title.replace("[^-+*.-\$#@…]*", "")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Any tvg-name value parsed above is replaced here by the cut title.
                streamDataModel.name = title

                streamDataModel.url = urlStream

                // derive the stream type from the url path
                if (urlStream.contains("/movie/") ||
                    urlStream.contains("/vod/filme") ||
                    urlStream.contains("/flim/") ||
                    urlStream.contains("/flims/") ||
                    urlStream.contains("/filme/")
                ) {
                    streamDataModel.streamType = "movie"
                } else if (urlStream.contains("/series/") ||
                    urlStream.contains("/serie/")
                ) {
                    streamDataModel.streamType = "series"
                } else if (urlStream.contains("/live/") ||
                    urlStream.contains("/aovivo/") ||
                    urlStream.contains("/radio/")
                ) {
                    streamDataModel.streamType = "live"
                } else {
                    streamDataModel.streamType = "live"
                }

                // Only chunks that finish without an exception are added. A failing chunk is
                // dropped, but its id number is still used up.
                cat_list.add(streamDataModel)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Always returns a list, never null, even though the return type allows null.
        return cat_list
    }

    private fun tryCut(
        line: String,
        index: Int,
        imageExt: String
    ): String {
        // Turns any substring failure from cut into an empty title.
        return try {
            cut(line, index, imageExt)
        } catch (ex: Exception) {
            ""
        }
    }

    private fun cut(
        line: String,
        index: Int,
        imageExt: String
    ): String {
        val begin = line.indexOf("\",") + index
        val end = line.lastIndexOf(imageExt)
        // substring throws when the scheme is missing (end -1) or comes before begin. tryCut and
        // the caller's catch handle these cases.
        return line.substring(begin, end).replace("\n", "")
    }
}
