package app.ui

import com.velbevel.devplayer.activities.CatchUpActivity
import com.velbevel.devplayer.models.SingleEPGModel

/** Keeps the archived programmes of the archive listing and their days; shows the latest day. */
class EpgLoadCallback(private val activity: CatchUpActivity) : app.epg.EpgLoadCallback {
    override fun onLoaded(result: SingleEPGModel?) {
        // Only programmes flagged as archived that have a start time are kept, so the !! below
        // cannot fail.
        activity.epgListings = ArrayList(result?.epgListings.orEmpty().filter { it.hasArchive == 1 && !it.start.isNullOrEmpty() })
        // The first ten characters of start are the day key. Days keep the listings' order, so
        // last() is the day of the final listing.
        activity.categoryNames = ArrayList(activity.epgListings.map { it.start!!.take(10) }.distinct())
        if (activity.categoryNames.isEmpty()) activity.setContentVisible(false)
        else activity.filterByCategory(activity.categoryNames.last())
    }

    override fun onError() = activity.setContentVisible(false)
}
