/*
 * Gson model whose epg_listings array fills epgListings, null when absent.
 */
package com.velbevel.devplayer.models

import com.google.gson.annotations.SerializedName

class SingleEPGModel {
    @SerializedName("epg_listings") var epgListings: ArrayList<EpgListing>? = null
}
