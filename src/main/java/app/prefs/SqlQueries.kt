/*
 * Turns a content type, a category id and a stored sort code into SQLite query text for the
 * stream, favourite, playlist, recent-watch and backdrop tables. Each public builder branches
 * first on type, then on special category ids such as "-1" (no category filter), and then on the
 * sort code from getSortSetting, which reads a string such as "0" to "5" from the app preferences.
 * User-specific queries filter on the "userId" preference, which falls back to "-1". User id,
 * category id and stream type values pass through escapeSql before they are placed between single
 * quotes. SqlBuilder concatenates the pieces, getTableName maps types to tables, and
 * createTableSql gives the all-TEXT column layout that the ORDER BY clauses rely on.
 */
package app.prefs

import app.prefs.AppSettings as AppPrefs

/**
 * Builds the SQL queries for the stream, favourite, playlist and recent-watch tables.
 */
object SqlQueries {
    
    /**
     * Build query for preview rows, limited to 4 items
     */
    @JvmStatic
    fun buildPreviewQuery(categoryId: String?, type: String, streamType: String): String {
        // Branches on type first. Every branch ends in LIMIT 4 and has no ORDER BY, so the
        // database decides which four rows come back. Example: type "movie" with categoryId "7"
        // reaches the else branch and yields SELECT * FROM table_movies_stream WHERE
        // category_id='7' LIMIT 4.
        return when (type) {
            "favourite" -> {
                // Only the three known stream types add a stream_type filter; any other
                // streamType, for example "all", returns up to four of the user's favourites of
                // every type. The user id is "-1" when preferences is null, when the key is
                // missing, or when getString returns null.
                when (streamType) {
                    "live", "series", "movie" -> SqlBuilder()
                        .append("SELECT * FROM table_favorite WHERE userid='")
                        .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                        .append("' AND stream_type='")
                        .append(escapeSql(streamType))
                        .append("' LIMIT 4")
                        .build()
                    else -> SqlBuilder()
                        .append("SELECT * FROM table_favorite WHERE userid='")
                        .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                        .append("' LIMIT 4")
                        .build()
                }
            }
            "tv_archive" -> {
                // A categoryId of "-1" drops the category filter. Any other value goes to the else
                // branch, including null, which the string template renders as the text null.
                when (categoryId) {
                    "-1" -> "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL LIMIT 4"
                    else -> "SELECT * FROM table_live_stream WHERE category_id='${escapeSql(categoryId)}' AND tv_archive='1' AND epg_channel_id IS NOT NULL LIMIT 4"
                }
            }
            "playlist" -> {
                // Playlist previews are always limited to the current user and one playlist
                // category. "-1" gets no special handling here, so it is matched literally against
                // playlist_category_id.
                SqlBuilder()
                    .append("SELECT * FROM table_playlist_stream WHERE userid='")
                    .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                    .append("' AND playlist_category_id='")
                    .append(escapeSql(categoryId))
                    .append("' LIMIT 4")
                    .build()
            }
            else -> {
                // Types without their own branch resolve through getTableName, so an unlisted type
                // reads table_movies_stream.
                val builder = SqlBuilder().append("SELECT * FROM ").append(getTableName(type))
                // This when is used only for its side effect on builder, which already holds the
                // SELECT prefix; "-1" skips the WHERE clause.
                when (categoryId) {
                    "-1" -> builder.append(" LIMIT 4")
                    else -> builder.append(" WHERE category_id='").append(escapeSql(categoryId)).append("' LIMIT 4")
                }
                // build runs after the when, so both cases return the text accumulated on the same
                // builder.
                builder.build()
            }
        }
    }
    
    /**
     * Build query with sorting for display grids
     */
    @JvmStatic
    fun buildSortedQuery(categoryId: String?, type: String, streamType: String?): String {
        // The sort code is looked up by streamType, not by type, and a null streamType becomes "",
        // which getSortSetting maps to "0". For the tv_archive, playlist and generic branches, the
        // order therefore follows the preference that belongs to whatever streamType the caller
        // passes.
        val sort = getSortSetting(streamType ?: "")
        // Only the favourite, tv_archive, playlist and generic branches consult sort. The
        // recent-watch branches always order by id DESC, and backdrop returns the table unordered.
        return when (type) {
            "favourite" -> {
                // streamType "all" returns every favourite row with no userid filter, newest id
                // first. The three stream types filter by user and stream_type, and anything else,
                // including null, filters by user only.
                when (streamType) {
                    "all" -> "SELECT * FROM table_favorite ORDER BY id  DESC"
                    "live", "series", "movie" -> {
                        // The text ends with "ORDER BY " at this point, so appendSortOrder must
                        // add exactly one sort expression before build or the statement is
                        // incomplete.
                        val builder = SqlBuilder()
                            .append("SELECT * FROM table_favorite WHERE userid='")
                            .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                            .append("' AND stream_type='")
                            .append(escapeSql(streamType))
                            .append("' ORDER BY ")
                        // For favourites, code 1 and unknown codes both give id DESC. The stream
                        // tables use added or last_modified for code 1 instead.
                        appendSortOrder(builder, sort)
                        builder.build()
                    }
                    else -> {
                        // Same as the case above without the stream_type condition, so favourites
                        // of every type owned by the user are returned.
                        val builder = SqlBuilder()
                            .append("SELECT * FROM table_favorite WHERE userid='")
                            .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                            .append("' ORDER BY ")
                        appendSortOrder(builder, sort)
                        builder.build()
                    }
                }
            }
            "recent_watch_series" -> {
                // categoryId "all" lists every row of table_series_recent_watch regardless of
                // user. Any other value, including null, restricts the rows to the current userid.
                when (categoryId) {
                    "all" -> "SELECT * FROM table_series_recent_watch ORDER BY id DESC"
                    else -> {
                        SqlBuilder()
                            .append("SELECT * FROM table_series_recent_watch WHERE userid='")
                            .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                            .append("' ORDER BY id DESC")
                            .build()
                    }
                }
            }
            "recent_watch_movie" -> {
                // Mirrors the series branch for table_recent_watches: "all" ignores the user, and
                // anything else filters by userid, newest id first.
                when (categoryId) {
                    "all" -> "SELECT * FROM table_recent_watches ORDER BY id DESC"
                    else -> {
                        SqlBuilder()
                            .append("SELECT * FROM table_recent_watches WHERE userid='")
                            .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                            .append("' ORDER BY id DESC")
                            .build()
                    }
                }
            }
            "tv_archive" -> {
                // Both cases require tv_archive='1' and an epg_channel_id that is neither null nor
                // empty. "-1" means all live categories.
                when (categoryId) {
                    "-1" -> {
                        val baseQuery = "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''"
                        // Codes 1 to 5 map to added DESC, name ASC, name DESC, and ascending or
                        // descending numeric num. Any other code, such as the LiveSort default
                        // "0", returns the base query unordered. The extra spaces inside ORDER BY
                        // do not affect parsing.
                        when (sort) {
                            "1" -> "$baseQuery ORDER BY  added DESC"
                            "2" -> "$baseQuery ORDER BY  name ASC"
                            "3" -> "$baseQuery ORDER BY  name DESC"
                            "4" -> "$baseQuery ORDER BY  cast(num as REAL) ASC"
                            "5" -> "$baseQuery ORDER BY  cast(num as REAL) DESC"
                            else -> baseQuery
                        }
                    }
                    else -> {
                        // Example: categoryId "12" with sort "2" gives the base query ending in
                        // category_id='12' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND
                        // epg_channel_id!='', followed by ORDER BY name ASC.
                        val baseQuery = "SELECT * FROM table_live_stream WHERE category_id='${escapeSql(categoryId)}' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''"
                        when (sort) {
                            "1" -> "$baseQuery  ORDER BY  added DESC "
                            "2" -> "$baseQuery  ORDER BY  name ASC "
                            "3" -> "$baseQuery ORDER BY  name DESC "
                            "4" -> "$baseQuery ORDER BY  cast(num as REAL) ASC "
                            "5" -> "$baseQuery ORDER BY  cast(num as REAL) DESC "
                            else -> "$baseQuery"
                        }
                    }
                }
            }
            "playlist" -> {
                // categoryId "all" returns every playlist row of every user, newest id first. "-1"
                // keeps the user filter but spans all playlist categories. Any other value filters
                // on both userid and playlist_category_id.
                when (categoryId) {
                    "all" -> "SELECT * FROM table_playlist_stream ORDER BY id DESC"
                    "-1" -> {
                        // Playlist sorting knows only codes 1 to 3. Codes 4, 5 and unknown values
                        // fall back to id DESC, the same as code 1.
                        when (sort) {
                            "1" -> {
                                SqlBuilder()
                                    .append("SELECT * FROM table_playlist_stream WHERE userid='")
                                    .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                    .append("' ORDER BY id DESC")
                                    .build()
                            }
                            "2" -> {
                                SqlBuilder()
                                    .append("SELECT * FROM table_playlist_stream WHERE userid='")
                                    .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                    .append("' ORDER BY name ASC")
                                    .build()
                            }
                            "3" -> {
                                // The doubled space before WHERE is plain whitespace to SQL; the
                                // statement matches the code 2 form except for the sort direction.
                                SqlBuilder()
                                    .append("SELECT * FROM table_playlist_stream  WHERE userid='")
                                    .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                    .append("' ORDER BY name DESC")
                                    .build()
                            }
                            else -> SqlBuilder()
                                .append("SELECT * FROM table_playlist_stream WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' ORDER BY id DESC")
                                .build()
                        }
                    }
                    else -> {
                        // Same sort mapping as the "-1" case, with an extra playlist_category_id
                        // condition. A null categoryId is appended by StringBuilder as the text
                        // null.
                        when (sort) {
                            "1" -> {
                                SqlBuilder()
                                    .append("SELECT * FROM table_playlist_stream WHERE userid='")
                                    .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                    .append("' AND playlist_category_id='")
                                    .append(escapeSql(categoryId))
                                    .append("' ORDER BY id DESC")
                                    .build()
                            }
                            "2" -> {
                                SqlBuilder()
                                    .append("SELECT * FROM table_playlist_stream WHERE userid='")
                                    .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                    .append("' AND playlist_category_id='")
                                    .append(escapeSql(categoryId))
                                    .append("' ORDER BY name ASC")
                                    .build()
                            }
                            "3" -> {
                                SqlBuilder()
                                    .append("SELECT * FROM table_playlist_stream  WHERE userid='")
                                    .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                    .append("' AND playlist_category_id='")
                                    .append(escapeSql(categoryId))
                                    .append("' ORDER BY name DESC")
                                    .build()
                            }
                            else -> SqlBuilder()
                                .append("SELECT * FROM table_playlist_stream WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' AND playlist_category_id='")
                                .append(escapeSql(categoryId))
                                .append("' ORDER BY id DESC")
                                .build()
                        }
                    }
                }
            }
            "backdrop" -> "SELECT * FROM table_back_drop"
            else -> {
                // Remaining types such as live, movie or series map to their stream table. Types
                // not listed in getTableName read table_movies_stream.
                val tableName = getTableName(type)
                // Sort code 1 orders series by last_modified and every other type by added. Both
                // are TEXT columns in createTableSql, so they are compared as strings.
                val orderField = if (type == "series") "last_modified" else "added"
                
                // "-1" means no category filter, "-3" switches to the user's favourites of this
                // type in table_favorite, and any other value, including null, filters by
                // category_id.
                when (categoryId) {
                    "-1" -> {
                        val baseQuery = "SELECT * FROM $tableName"
                        // Without a recognised sort code, the whole table comes back unordered.
                        // Example: type "series" with sort "1" gives SELECT * FROM
                        // table_series_stream ORDER BY last_modified DESC.
                        when (sort) {
                            "1" -> "$baseQuery ORDER BY $orderField DESC"
                            "2" -> "$baseQuery ORDER BY name ASC"
                            "3" -> "$baseQuery ORDER BY name DESC"
                            "4" -> "$baseQuery ORDER BY cast(num as REAL) ASC "
                            "5" -> "$baseQuery ORDER BY cast(num as REAL) DESC "
                            else -> "$baseQuery "
                        }
                    }
                    "-3" -> {
                        // The "-3" case filters stream_type by type itself, so type must equal the
                        // values stored in table_favorite.stream_type. Code 1 and unknown codes
                        // order by the favourite's id DESC.
                        when (sort) {
                            "1" -> {
                                SqlBuilder()
                                    .append("SELECT * FROM table_favorite WHERE userid='")
                                    .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                    .append("' AND stream_type='")
                                    .append(escapeSql(type))
                                    .append("' ORDER BY id  DESC")
                                    .build()
                            }
                            "2" -> {
                                SqlBuilder()
                                    .append("SELECT * FROM table_favorite WHERE userid='")
                                    .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                    .append("' AND stream_type='")
                                    .append(escapeSql(type))
                                    .append("' ORDER BY name  ASC")
                                    .build()
                            }
                            "3" -> {
                                SqlBuilder()
                                    .append("SELECT * FROM table_favorite WHERE userid='")
                                    .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                    .append("' AND stream_type='")
                                    .append(escapeSql(type))
                                    .append("' ORDER BY name  DESC")
                                    .build()
                            }
                            "4" -> {
                                // num is a TEXT column, so it is cast to REAL for numeric order.
                                // As text "10" sorts before "9"; as REAL, 9 comes before 10.
                                SqlBuilder()
                                    .append("SELECT * FROM table_favorite WHERE userid='")
                                    .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                    .append("' AND stream_type='")
                                    .append(escapeSql(type))
                                    .append("' ORDER BY  cast(num as REAL) ASC ")
                                    .build()
                            }
                            "5" -> {
                                SqlBuilder()
                                    .append("SELECT * FROM table_favorite WHERE userid='")
                                    .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                    .append("' AND stream_type='")
                                    .append(escapeSql(type))
                                    .append("' ORDER BY  cast(num as REAL) DESC ")
                                    .build()
                            }
                            else -> SqlBuilder()
                                .append("SELECT * FROM table_favorite WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' AND stream_type='")
                                .append(escapeSql(type))
                                .append("' ORDER BY id  DESC")
                                .build()
                        }
                    }
                    else -> {
                        // Category-filtered stream lists: codes 1 to 5 add an ORDER BY, and any
                        // other code returns the filtered rows unordered.
                        when (sort) {
                            "1" -> {
                                // Example: type "movie", categoryId "3", sort "1" gives SELECT *
                                // FROM table_movies_stream WHERE category_id='3' ORDER BY added
                                // DESC with a trailing space.
                                SqlBuilder()
                                    .append("SELECT * FROM $tableName WHERE category_id='${escapeSql(categoryId)}' ORDER BY $orderField DESC ")
                                    .build()
                            }
                            "2" -> "SELECT * FROM $tableName WHERE category_id='${escapeSql(categoryId)}' ORDER BY name ASC "
                            "3" -> "SELECT * FROM $tableName WHERE category_id='${escapeSql(categoryId)}' ORDER BY name DESC "
                            "4" -> "SELECT * FROM $tableName WHERE category_id='${escapeSql(categoryId)}' ORDER BY cast(num as REAL) ASC "
                            "5" -> "SELECT * FROM $tableName WHERE category_id='${escapeSql(categoryId)}' ORDER BY cast(num as REAL) DESC "
                            else -> "SELECT * FROM $tableName WHERE category_id='${escapeSql(categoryId)}'"
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Build sorted query with a LIMIT on the number of rows
     */
    @JvmStatic
    fun buildLimitedQuery(
        categoryId: String?,
        type: String,
        limit: Int,
        streamType: String
    ): String {
        // Unlike buildSortedQuery, the sort code here is keyed by type. Favourites therefore
        // always read favoriteSort whatever streamType is, and playlists read playListSubCatSort.
        val sort = getSortSetting(type)
        
        // Every branch ends with LIMIT and the decimal form of limit, except backdrop and the
        // unordered "-1" case of the generic branch, which return all rows.
        return when (type) {
            "favourite" -> {
                // The three known stream types add a stream_type filter; other values return the
                // user's favourites of every type.
                when (streamType) {
                    "live", "series", "movie" -> {
                        // Codes 1 and unknown values sort by id DESC, 2 and 3 by name, and 4 and 5
                        // numerically by num. limit goes through the Int overload, so limit 20
                        // ends the statement with LIMIT 20.
                        when (sort) {
                            "1" -> SqlBuilder()
                                .append("SELECT * FROM table_favorite WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' AND stream_type='")
                                .append(escapeSql(streamType))
                                .append("' ORDER BY id DESC LIMIT ")
                                .append(limit)
                                .build()
                            "2" -> SqlBuilder()
                                .append("SELECT * FROM table_favorite WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' AND stream_type='")
                                .append(escapeSql(streamType))
                                .append("' ORDER BY name ASC LIMIT ")
                                .append(limit)
                                .build()
                            "3" -> SqlBuilder()
                                .append("SELECT * FROM table_favorite WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' AND stream_type='")
                                .append(escapeSql(streamType))
                                .append("' ORDER BY name DESC LIMIT ")
                                .append(limit)
                                .build()
                            "4" -> SqlBuilder()
                                .append("SELECT * FROM table_favorite WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' AND stream_type='")
                                .append(escapeSql(streamType))
                                .append("' ORDER BY cast(num as REAL) ASC LIMIT ")
                                .append(limit)
                                .build()
                            "5" -> SqlBuilder()
                                .append("SELECT * FROM table_favorite WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' AND stream_type='")
                                .append(escapeSql(streamType))
                                .append("' ORDER BY cast(num as REAL) DESC LIMIT ")
                                .append(limit)
                                .build()
                            else -> SqlBuilder()
                                .append("SELECT * FROM table_favorite WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' AND stream_type='")
                                .append(escapeSql(streamType))
                                .append("' ORDER BY id DESC LIMIT ")
                                .append(limit)
                                .build()
                        }
                    }
                    else -> {
                        // Same ordering table as above, without the stream_type condition.
                        when (sort) {
                            "1" -> SqlBuilder()
                                .append("SELECT * FROM table_favorite WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' ORDER BY id  DESC LIMIT ")
                                .append(limit)
                                .build()
                            "2" -> SqlBuilder()
                                .append("SELECT * FROM table_favorite WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' ORDER BY name  ASC LIMIT ")
                                .append(limit)
                                .build()
                            "3" -> SqlBuilder()
                                .append("SELECT * FROM table_favorite WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' ORDER BY name  DESC LIMIT ")
                                .append(limit)
                                .build()
                            "4" -> SqlBuilder()
                                .append("SELECT * FROM table_favorite WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' ORDER BY cast(num as REAL) ASC LIMIT ")
                                .append(limit)
                                .build()
                            "5" -> SqlBuilder()
                                .append("SELECT * FROM table_favorite WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' ORDER BY cast(num as REAL) DESC LIMIT ")
                                .append(limit)
                                .build()
                            else -> SqlBuilder()
                                .append("SELECT * FROM table_favorite WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' ORDER BY id  DESC LIMIT ")
                                .append(limit)
                                .build()
                        }
                    }
                }
            }
            "playlist" -> {
                // There is no "all" case here, unlike buildSortedQuery, so "all" reaches the else
                // branch and is matched as a literal playlist category id.
                when (categoryId) {
                    "-1" -> {
                        // Only codes 1 to 3 are distinct; 4, 5 and unknown codes give id DESC.
                        when (sort) {
                            "1" -> SqlBuilder()
                                .append("SELECT * FROM table_playlist_stream WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' ORDER BY id DESC LIMIT ")
                                .append(limit)
                                .build()
                            "2" -> SqlBuilder()
                                .append("SELECT * FROM table_playlist_stream WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' ORDER BY name ASC LIMIT ")
                                .append(limit)
                                .build()
                            "3" -> SqlBuilder()
                                .append("SELECT * FROM table_playlist_stream  WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' ORDER BY name DESC LIMIT ")
                                .append(limit)
                                .build()
                            else -> SqlBuilder()
                                .append("SELECT * FROM table_playlist_stream WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' ORDER BY id DESC LIMIT ")
                                .append(limit)
                                .build()
                        }
                    }
                    else -> {
                        // Filters on both user and playlist category. A null categoryId is written
                        // as the text null by StringBuilder.
                        when (sort) {
                            "1" -> SqlBuilder()
                                .append("SELECT * FROM table_playlist_stream WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' AND playlist_category_id='")
                                .append(escapeSql(categoryId))
                                .append("' ORDER BY id DESC LIMIT ")
                                .append(limit)
                                .build()
                            "2" -> SqlBuilder()
                                .append("SELECT * FROM table_playlist_stream WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' AND playlist_category_id='")
                                .append(escapeSql(categoryId))
                                .append("' ORDER BY name ASC LIMIT ")
                                .append(limit)
                                .build()
                            "3" -> SqlBuilder()
                                .append("SELECT * FROM table_playlist_stream  WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' AND playlist_category_id='")
                                .append(escapeSql(categoryId))
                                .append("' ORDER BY name DESC LIMIT ")
                                .append(limit)
                                .build()
                            else -> SqlBuilder()
                                .append("SELECT * FROM table_playlist_stream WHERE userid='")
                                .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                                .append("' AND playlist_category_id='")
                                .append(escapeSql(categoryId))
                                .append("' ORDER BY id DESC LIMIT ")
                                .append(limit)
                                .build()
                        }
                    }
                }
            }
            "backdrop" -> "SELECT * FROM table_back_drop"
            else -> {
                val tableName = getTableName(type)
                // Same table and order-field choice as buildSortedQuery. Because the sort key is
                // type, movie reads VODSort and series reads SeriesSort, and both default to "1".
                val orderField = if (type == "series") "last_modified" else "added"
                
                // There is no "-3" case here, so "-3" is treated as an ordinary category id in the
                // else branch.
                when (categoryId) {
                    "-1" -> {
                        // Example: type "movie", limit 10, VODSort unset (default "1") gives
                        // SELECT * FROM table_movies_stream ORDER BY added DESC LIMIT 10. An
                        // unknown sort code returns the whole table with no LIMIT.
                        when (sort) {
                            "1" -> SqlBuilder()
                                .append("SELECT * FROM $tableName ORDER BY $orderField DESC LIMIT ")
                                .append(limit)
                                .build()
                            "2" -> SqlBuilder()
                                .append("SELECT * FROM $tableName ORDER BY name ASC LIMIT ")
                                .append(limit)
                                .build()
                            "3" -> SqlBuilder()
                                .append("SELECT * FROM $tableName  ORDER BY name DESC LIMIT ")
                                .append(limit)
                                .build()
                            "4" -> SqlBuilder()
                                .append("SELECT * FROM $tableName  ORDER BY cast(num as REAL) ASC LIMIT ")
                                .append(limit)
                                .build()
                            "5" -> SqlBuilder()
                                .append("SELECT * FROM $tableName  ORDER BY cast(num as REAL) DESC LIMIT ")
                                .append(limit)
                                .build()
                            else -> SqlBuilder()
                                .append("SELECT * FROM $tableName")
                                .build()
                        }
                    }
                    else -> {
                        // With a category id, every case keeps the LIMIT. An unknown sort code
                        // only drops the ORDER BY.
                        when (sort) {
                            "1" -> SqlBuilder()
                                .append("SELECT * FROM $tableName WHERE category_id='")
                                .append(escapeSql(categoryId))
                                .append("' ORDER BY  $orderField DESC LIMIT ")
                                .append(limit)
                                .build()
                            "2" -> SqlBuilder()
                                .append("SELECT * FROM $tableName WHERE category_id='")
                                .append(escapeSql(categoryId))
                                .append("' ORDER BY  name ASC LIMIT ")
                                .append(limit)
                                .build()
                            "3" -> SqlBuilder()
                                .append("SELECT * FROM $tableName WHERE category_id='")
                                .append(escapeSql(categoryId))
                                .append("' ORDER BY  name DESC LIMIT ")
                                .append(limit)
                                .build()
                            "4" -> SqlBuilder()
                                .append("SELECT * FROM $tableName WHERE category_id='")
                                .append(escapeSql(categoryId))
                                .append("' ORDER BY  cast(num as REAL) ASC LIMIT ")
                                .append(limit)
                                .build()
                            "5" -> SqlBuilder()
                                .append("SELECT * FROM $tableName WHERE category_id='")
                                .append(escapeSql(categoryId))
                                .append("' ORDER BY  cast(num as REAL) DESC LIMIT ")
                                .append(limit)
                                .build()
                            else -> SqlBuilder()
                                .append("SELECT * FROM $tableName WHERE category_id='")
                                .append(escapeSql(categoryId))
                                .append("' LIMIT ")
                                .append(limit)
                                .build()
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Append sort order to query builder
     */
    private fun appendSortOrder(builder: SqlBuilder, sortValue: String) {
        // Used only by the favourite branches of buildSortedQuery. It appends one expression to a
        // builder that already ends with "ORDER BY ". Code 1 and unknown codes both give id DESC,
        // because favourites are ordered by their own row id.
        when (sortValue) {
            "1" -> builder.append("id DESC")
            "2" -> builder.append("name ASC")
            "3" -> builder.append("name DESC")
            "4" -> builder.append("cast(num as REAL) ASC")
            "5" -> builder.append("cast(num as REAL) DESC")
            else -> builder.append("id DESC")
        }
    }
    
    /**
     * Escapes single quotes so a value can sit inside a quoted SQL literal
     */
    private fun escapeSql(value: String?): String? = value?.replace("'", "''")
    
    /**
     * Get sort setting from preferences
     */
    @JvmStatic
    fun getSortSetting(type: String): String {
        // Maps a content or category type to its preference key and default. Live-related keys
        // default to "0", which the stream-table branches treat as unordered, while movie and
        // series default to "1", newest first. tv_archive shares LiveSort with live. Unlisted
        // types, including "", return "0" without reading preferences, and a null preferences
        // object gives the same default as a missing key.
        return when (type) {
            "live" -> AppPrefs.preferences?.getString("LiveSort", "0") ?: "0"
            "movie" -> AppPrefs.preferences?.getString("VODSort", "1") ?: "1"
            "series" -> AppPrefs.preferences?.getString("SeriesSort", "1") ?: "1"
            "favourite" -> AppPrefs.preferences?.getString("favoriteSort", "0") ?: "0"
            "live_category" -> AppPrefs.preferences?.getString("liveCatSort", "0") ?: "0"
            "movie_category" -> AppPrefs.preferences?.getString("movieCatSort", "0") ?: "0"
            "series_category" -> AppPrefs.preferences?.getString("seriesCatSort", "0") ?: "0"
            "playlist_category" -> AppPrefs.preferences?.getString("playListCatSort", "0") ?: "0"
            "playlist" -> AppPrefs.preferences?.getString("playListSubCatSort", "0") ?: "0"
            "tv_archive" -> AppPrefs.preferences?.getString("LiveSort", "0") ?: "0"
            else -> "0"
        }
    }
    
    /**
     * Convert type to table name
     */
    @JvmStatic
    fun getTableName(type: String): String {
        // Several types share one table: live, radio and radio_streams all read table_live_stream.
        // recent_added_movie maps to table_recent_watches, and any unlisted type falls back to
        // table_movies_stream, so a misspelled type still yields a valid table name.
        return when (type) {
            "live", "radio", "radio_streams" -> "table_live_stream"
            "movie" -> "table_movies_stream"
            "series" -> "table_series_stream"
            "favourite" -> "table_favorite"
            "playlist" -> "table_playlist_stream"
            "recent_added_movie" -> "table_recent_watches"
            "backdrop" -> "table_back_drop"
            else -> "table_movies_stream"
        }
    }
    
    /**
     * Build count query
     */
    @JvmStatic
    fun buildCountQuery(categoryId: String?, type: String, streamType: String): String {
        // The filters follow buildPreviewQuery branch by branch, without LIMIT 4, so each count
        // covers the rows the matching preview draws from. The result is a single row with one
        // COUNT(*) column.
        return when (type) {
            "favourite" -> {
                // Known stream types count the user's favourites of that type; any other value
                // counts all of the user's favourites.
                when (streamType) {
                    "live", "series", "movie" -> SqlBuilder()
                        .append("SELECT COUNT(*) FROM table_favorite WHERE userid='")
                        .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                        .append("' AND stream_type='")
                        .append(escapeSql(streamType))
                        .append("'")
                        .build()
                    else -> SqlBuilder()
                        .append("SELECT COUNT(*) FROM table_favorite WHERE userid='")
                        .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                        .append("'")
                        .build()
                }
            }
            "tv_archive" -> {
                // "-1" counts archive channels in every category; other ids count one category.
                // Both cases require tv_archive='1' and a non-null epg_channel_id.
                when (categoryId) {
                    "-1" -> "SELECT COUNT(*) FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL"
                    else -> "SELECT COUNT(*) FROM table_live_stream WHERE category_id='${escapeSql(categoryId)}' AND tv_archive='1' AND epg_channel_id IS NOT NULL"
                }
            }
            "playlist" -> {
                // Always filters by user and playlist category. "-1" is not special here and is
                // matched literally.
                SqlBuilder()
                    .append("SELECT COUNT(*) FROM table_playlist_stream WHERE userid='")
                    .append(escapeSql(AppPrefs.preferences?.getString("userId", "-1") ?: "-1"))
                    .append("' AND playlist_category_id='")
                    .append(escapeSql(categoryId))
                    .append("'")
                    .build()
            }
            else -> {
                // "-1" counts the whole table for the type; other ids count one category. Example:
                // type "series" with categoryId "4" gives SELECT COUNT(*) FROM table_series_stream
                // WHERE category_id='4'.
                when (categoryId) {
                    "-1" -> "SELECT COUNT(*) FROM ${getTableName(type)}"
                    else -> SqlBuilder()
                        .append("SELECT COUNT(*) FROM ")
                        .append(getTableName(type))
                        .append(" WHERE category_id='")
                        .append(escapeSql(categoryId))
                        .append("'")
                        .build()
                }
            }
        }
    }
    
    /**
     * SQL Builder - small StringBuilder wrapper for chaining query parts
     */
    private class SqlBuilder {
        /**
         * Accumulates the query text. Each SqlBuilder is created as a local for one query and
         * never stored, so no text carries over between calls.
         */
        private val builder = StringBuilder()
        
        /**
         * Nullable overload: for a null value, StringBuilder writes the four characters null, so
         * escapeSql(null) becomes the text null inside the quotes.
         */
        fun append(value: String?): SqlBuilder {
            builder.append(value)
            // Returning the same mutated instance is what allows the chained append calls above.
            return this
        }
        
        /**
         * Used for LIMIT values. The Int is written in decimal, with a leading minus sign if it is
         * negative.
         */
        fun append(value: Int): SqlBuilder {
            builder.append(value)
            return this
        }
        
        /**
         * Returns the text accumulated so far without clearing the builder.
         */
        fun build(): String {
            return builder.toString()
        }
    }
    
    /**
     * Create table SQL for the stream tables
     */
    @JvmStatic
    fun createTableSql(tableName: String): String {
        // Every column except id is TEXT, which is why the query builders cast num to REAL for
        // numeric ordering and why added and last_modified sort as strings. tableName is inserted
        // unquoted and unescaped. IF NOT EXISTS makes repeated calls for an existing table do
        // nothing in SQLite. The layout includes the userid, stream_type, category_id, tv_archive
        // and epg_channel_id columns used in the WHERE clauses above.
        return "CREATE TABLE IF NOT EXISTS $tableName" +
                "(id INTEGER PRIMARY KEY," +
                "num TEXT," +
                "userid TEXT," +
                "name TEXT," +
                "stream_type TEXT," +
                "stream_id TEXT," +
                "series_id TEXT," +
                "last_modified TEXT," +
                "stream_icon TEXT," +
                "added TEXT," +
                "category_id TEXT," +
                "category_name TEXT," +
                "container_extension TEXT," +
                "plot TEXT," +
                "casts TEXT," +
                "director TEXT," +
                "genre TEXT," +
                "releaseDate TEXT," +
                "rating TEXT," +
                "rating_based_star TEXT," +
                "youtube_trailer TEXT," +
                "actors TEXT," +
                "cover TEXT," +
                "cover_big TEXT," +
                "movie_image TEXT," +
                "backdrop_path TEXT," +
                "description TEXT," +
                "epg_channel_id TEXT," +
                "tv_archive TEXT ," +
                "duration TEXT)"
    }
}
