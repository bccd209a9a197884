/*
 * Describes one stream, film or series item: Gson fills it from JSON and screens pass it along as
 * a Parcel. JoinedText flattens backdrop_path arrays into one string before it lands in
 * backdropPath. The alias properties have no backing field, so Gson and the Parcel never see them;
 * each one reads and writes a real field. Fields without SerializedName still match JSON keys
 * equal to their own field names under Gson's default naming.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type

/** Panels send backdrop_path as a list of texts; the model keeps them comma-joined, as ApiRepository does. */
class JoinedText : JsonDeserializer<String?> {
    /**
     * Example: an array of a.jpg and b.jpg becomes a.jpg,b.jpg, an empty array becomes an empty
     * string, and a plain string passes through unchanged.
     */
    override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): String? =
        if (json.isJsonArray) json.asJsonArray.joinToString(",") { it.asString } else json.asString
}

class StreamDataModel : Parcelable {
    /**
     * num defaults to 0 when the JSON lacks it.
     */
    @SerializedName("num") @JvmField var num: Int = 0
    @SerializedName("name") @JvmField var name: String? = null
    @SerializedName("stream_type") @JvmField var streamType: String? = null
    @SerializedName("stream_id") @JvmField var streamId: String? = null
    @SerializedName("series_id") @JvmField var seriesId: String? = null
    @SerializedName("stream_icon") @JvmField var streamIcon: String? = null
    @SerializedName("added") @JvmField var added: String? = null
    @SerializedName("category_id") @JvmField var categoryId: String? = null
    @SerializedName("category_name") @JvmField var categoryName: String? = null
    @SerializedName("container_extension") @JvmField var containerExtension: String? = null
    @SerializedName("actors") @JvmField var actors: String? = null
    @SerializedName("cast") @JvmField var cast: String? = null
    @SerializedName("duration") @JvmField var duration: String? = null
    @SerializedName("director") @JvmField var director: String? = null
    @SerializedName("plot") @JvmField var plot: String? = null
    @SerializedName("description") @JvmField var description: String? = null
    @SerializedName("youtube_trailer") @JvmField var youtubeTrailer: String? = null
    /**
     * The JsonAdapter annotation routes only this field through JoinedText; every other field uses
     * Gson's usual readers.
     */
    @SerializedName("backdrop_path") @JsonAdapter(JoinedText::class) @JvmField var backdropPath: String? = null
    @SerializedName("genre") @JvmField var genre: String? = null
    /**
     * Either spelling of the key fills releaseDate.
     */
    @SerializedName(value = "releaseDate", alternate = ["releasedate"]) @JvmField var releaseDate: String? = null
    @SerializedName("rating") @JvmField var rating: String? = null
    @SerializedName("rating_5based") @JvmField var ratingBasedStar: String? = null
    @SerializedName("cover") @JvmField var cover: String? = null
    @SerializedName("cover_big") @JvmField var coverBig: String? = null
    @SerializedName("movie_image") @JvmField var movieImage: String? = null
    @SerializedName("last_modified") @JvmField var lastModified: String? = null
    @SerializedName("epg_channel_id") @JvmField var epgChannelId: String? = null
    @JvmField var epgChannelIdFallback: String? = null
    @SerializedName("tv_archive") @JvmField var tvArchive: String? = null
    @SerializedName("tmdb_id") @JvmField var tmdbId: String? = null
    @SerializedName("year") @JvmField var year: String? = null
    @JvmField var watchtime: String? = null
    @JvmField var userId: String? = null
    @JvmField var playlistCategoryId: String? = null
    @JvmField var playlistId: String? = null
    @JvmField var packageName: String? = null
    @JvmField var baseUrl: String? = null
    @JvmField var userAgent: String? = null
    /**
     * episodeId and season default to 0, while lastEpisodeId and lastSeason are nullable so an
     * unset value stays distinct from 0.
     */
    @JvmField var episodeId: Int = 0
    @JvmField var season: Int = 0
    @JvmField var lastEpisodeId: Int? = null
    @JvmField var lastSeason: Int? = null
    /**
     * position is a plain property rather than a JvmField, so Java callers go through getPosition
     * and setPosition.
     */
    var position: Int = 0

    /**
     * Example of shared storage: setting url to 123 makes streamId, streamUrl and url all read
     * 123.
     */
    var casts: String? get() = cast; set(v) { cast = v }
    var extension: String? get() = containerExtension; set(v) { containerExtension = v }
    var trailer: String? get() = youtubeTrailer; set(v) { youtubeTrailer = v }
    var backdropPaths: String? get() = backdropPath; set(v) { backdropPath = v }
    var backdrop: String? get() = backdropPath; set(v) { backdropPath = v }
    var streamUrl: String? get() = streamId; set(v) { streamId = v }
    var url: String? get() = streamId; set(v) { streamId = v }
    var iconUrl: String? get() = streamIcon; set(v) { streamIcon = v }
    /**
     * coverUrl maps to cover, imageUrl to coverBig, and both posterUrl and posterPath to
     * movieImage.
     */
    var coverUrl: String? get() = cover; set(v) { cover = v }
    var imageUrl: String? get() = coverBig; set(v) { coverBig = v }
    var posterUrl: String? get() = movieImage; set(v) { movieImage = v }
    var posterPath: String? get() = movieImage; set(v) { movieImage = v }

    /**
     * True only for the live and radio types; a null type gives false.
     */
    fun isLive(): Boolean = streamType == "live" || streamType == "radio"

    /**
     * Both null and empty stream ids count as not playable.
     */
    fun isPlayable(): Boolean = !streamId.isNullOrEmpty()

    /**
     * The write order here and the read order in createFromParcel must match field for field,
     * because a Parcel stores values with no names. Adding a field in only one place shifts every
     * later read.
     */
    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeInt(num)
        p.writeString(name)
        p.writeString(streamType)
        p.writeString(streamId)
        p.writeString(seriesId)
        p.writeString(streamIcon)
        p.writeString(added)
        p.writeString(categoryId)
        p.writeString(categoryName)
        p.writeString(containerExtension)
        p.writeString(actors)
        p.writeString(cast)
        p.writeString(duration)
        p.writeString(director)
        p.writeString(plot)
        p.writeString(description)
        p.writeString(youtubeTrailer)
        p.writeString(backdropPath)
        p.writeString(genre)
        p.writeString(releaseDate)
        p.writeString(rating)
        p.writeString(ratingBasedStar)
        p.writeString(cover)
        p.writeString(coverBig)
        p.writeString(movieImage)
        p.writeString(lastModified)
        p.writeString(epgChannelId)
        p.writeString(epgChannelIdFallback)
        p.writeString(tvArchive)
        p.writeString(tmdbId)
        p.writeString(year)
        p.writeString(watchtime)
        p.writeString(userId)
        p.writeString(playlistCategoryId)
        p.writeString(playlistId)
        p.writeString(packageName)
        p.writeString(baseUrl)
        p.writeString(userAgent)
        p.writeInt(episodeId)
        p.writeInt(season)
        // writeValue is used for the nullable Ints because writeInt cannot carry null.
        p.writeValue(lastEpisodeId)
        p.writeValue(lastSeason)
        p.writeInt(position)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StreamDataModel> {
        override fun createFromParcel(p: Parcel): StreamDataModel {
            // Built through the no-arg constructor and filled in the exact order writeToParcel
            // used.
            val m = StreamDataModel()
            m.num = p.readInt()
            m.name = p.readString()
            m.streamType = p.readString()
            m.streamId = p.readString()
            m.seriesId = p.readString()
            m.streamIcon = p.readString()
            m.added = p.readString()
            m.categoryId = p.readString()
            m.categoryName = p.readString()
            m.containerExtension = p.readString()
            m.actors = p.readString()
            m.cast = p.readString()
            m.duration = p.readString()
            m.director = p.readString()
            m.plot = p.readString()
            m.description = p.readString()
            m.youtubeTrailer = p.readString()
            m.backdropPath = p.readString()
            m.genre = p.readString()
            m.releaseDate = p.readString()
            m.rating = p.readString()
            m.ratingBasedStar = p.readString()
            m.cover = p.readString()
            m.coverBig = p.readString()
            m.movieImage = p.readString()
            m.lastModified = p.readString()
            m.epgChannelId = p.readString()
            m.epgChannelIdFallback = p.readString()
            m.tvArchive = p.readString()
            m.tmdbId = p.readString()
            m.year = p.readString()
            m.watchtime = p.readString()
            m.userId = p.readString()
            m.playlistCategoryId = p.readString()
            m.playlistId = p.readString()
            m.packageName = p.readString()
            m.baseUrl = p.readString()
            m.userAgent = p.readString()
            m.episodeId = p.readInt()
            m.season = p.readInt()
            // readValue gives back null or a boxed Int, and the safe cast keeps null as null.
            m.lastEpisodeId = p.readValue(Int::class.java.classLoader) as? Int
            m.lastSeason = p.readValue(Int::class.java.classLoader) as? Int
            m.position = p.readInt()
            return m
        }

        override fun newArray(size: Int): Array<StreamDataModel?> = arrayOfNulls(size)
    }
}
