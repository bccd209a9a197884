/*
 * Adds one DeleteItem to list in place, with its title read from the titleRes string and its id,
 * label and type as given.
 */
package app.ui

import android.content.Context
import models.DeleteItem

object DeleteOptionsBuilder {
    fun addOption(context: Context, titleRes: Int, label: String, id: Int, type: String, list: ArrayList<DeleteItem>) {
        list.add(DeleteItem().apply {
            this.id = id
            title = context.getString(titleRes)
            this.label = label
            setType(type)
        })
    }
}
