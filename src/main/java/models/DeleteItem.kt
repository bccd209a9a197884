/*
 * Plain holder for one deletable entry: its id, title, key, label, icon and a type string.
 */
package models

import android.graphics.drawable.Drawable

class DeleteItem {
    @JvmField var id: Int = 0
    var title: String? = null
    var key: String? = null
    var label: String? = null
    var icon: Drawable? = null
    @JvmField var type: String? = null

    fun setType(type: String) {
        this.type = type
    }
}
