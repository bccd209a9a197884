/*
 * Deletes table_back_drop and recreates it empty with the same columns (an integer id plus text
 * fields), on the writable database handle it stores first. Any failure is printed and passed to
 * ErrorLogger instead of being rethrown, so callers cannot tell whether the table was rebuilt.
 */
package app.repository

import app.user.status.ErrorLogger

fun AppRepository.dropBackDropTable() {
    try {
        streamDatabase.database = streamDatabase.writableDatabase
        streamDatabase.database?.execSQL("DROP TABLE IF EXISTS table_back_drop")
        // The create statement is guarded with IF NOT EXISTS, so it does nothing if the drop
        // failed to remove the table.
        streamDatabase.database?.execSQL("CREATE TABLE IF NOT EXISTS table_back_drop(id INTEGER PRIMARY KEY,num TEXT,userid TEXT,name TEXT,stream_type TEXT,stream_id TEXT,series_id TEXT,last_modified TEXT,stream_icon TEXT,added TEXT,category_id TEXT,category_name TEXT,container_extension TEXT,plot TEXT,casts TEXT,director TEXT,genre TEXT,releaseDate TEXT,rating TEXT,rating_based_star TEXT,youtube_trailer TEXT,actors TEXT,cover TEXT,cover_big TEXT,movie_image TEXT,backdrop_path TEXT,description TEXT,epg_channel_id TEXT,tv_archive TEXT ,duration TEXT)")
    } catch (e: Exception) {
        e.printStackTrace()
        ErrorLogger.log(streamDatabase, "${e.cause}")
    }
}
