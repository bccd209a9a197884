/*
 * Describes one episode decoded from JSON by Gson, with Parcelable support so it can be passed
 * between Android components. Unlike the data classes beside it, this is a plain class, so
 * equality is by identity. CREATOR builds an instance with the empty constructor and then assigns
 * each property. writeToParcel and createFromParcel must keep the same nineteen-step order,
 * because any mismatch shifts every later value into the wrong property.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class EpisodeSeasonModel() : Parcelable {

    @SerializedName("id")
    var id: Int? = 0

    @SerializedName("title")
    var title: String? = null

    @SerializedName("container_extension")
    var containerExtension: String? = null

    @SerializedName("added")
    var added: String? = null

    @SerializedName("movie_image")
    var movieImage: String? = null

    @SerializedName("plot")
    var plot: String? = null

    @SerializedName("cast")
    var cast: String? = null

    @SerializedName("releasedate")
    var releaseDate: String? = null

    @SerializedName("rating")
    var rating: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("duration")
    var duration: String? = null

    /**
     * extraInfo has no JSON key mapping, but it is still parcelled in its place between duration
     * and categoryId.
     */
    var extraInfo: String? = null

    @SerializedName("category_id")
    var categoryId: String? = null

    @SerializedName("backdrop_path")
    var backdropPath: String? = null

    /**
     * A primitive Long, so it stays 0 when the JSON omits the key and always goes through
     * writeLong, never as null.
     */
    @SerializedName("watchtime")
    var watchtime: Long = 0

    @SerializedName("season")
    var season: Int? = null

    @SerializedName("series_id")
    var seriesId: String? = ""

    @SerializedName("userid")
    var userId: String = ""

    @SerializedName("episode_num")
    var episodeNum: String = ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // id and season use writeValue so a null Int survives the round trip; the default id of 0
        // and a null id come back as distinct values.
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeString(containerExtension)
        parcel.writeString(added)
        parcel.writeString(movieImage)
        parcel.writeString(plot)
        parcel.writeString(cast)
        parcel.writeString(releaseDate)
        parcel.writeString(rating)
        parcel.writeString(name)
        parcel.writeString(duration)
        parcel.writeString(extraInfo)
        parcel.writeString(categoryId)
        parcel.writeString(backdropPath)
        parcel.writeLong(watchtime)
        parcel.writeValue(season)
        parcel.writeString(seriesId)
        parcel.writeString(userId)
        parcel.writeString(episodeNum)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EpisodeSeasonModel> {
        override fun createFromParcel(parcel: Parcel): EpisodeSeasonModel {
            val model = EpisodeSeasonModel()
            model.id = parcel.readValue(Int::class.java.classLoader) as? Int
            model.title = parcel.readString()
            model.containerExtension = parcel.readString()
            model.added = parcel.readString()
            model.movieImage = parcel.readString()
            model.plot = parcel.readString()
            model.cast = parcel.readString()
            model.releaseDate = parcel.readString()
            model.rating = parcel.readString()
            model.name = parcel.readString()
            model.duration = parcel.readString()
            model.extraInfo = parcel.readString()
            model.categoryId = parcel.readString()
            model.backdropPath = parcel.readString()
            model.watchtime = parcel.readLong()
            model.season = parcel.readValue(Int::class.java.classLoader) as? Int
            model.seriesId = parcel.readString()
            // userId and episodeNum are non-null, so a null read here falls back to an empty
            // string, whereas seriesId stays nullable and keeps a null as read.
            model.userId = parcel.readString() ?: ""
            model.episodeNum = parcel.readString() ?: ""
            return model
        }

        override fun newArray(size: Int): Array<EpisodeSeasonModel?> = arrayOfNulls(size)
    }
}
