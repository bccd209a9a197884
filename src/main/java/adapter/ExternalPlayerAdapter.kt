/*
 * Inflates a row per stored external player, with name, package and the installed app's icon. Both
 * click and long press go through kind 0 of the multi-listeners. showPopupMenu builds a one-item
 * delete menu whose RemovePlayerMenuListener leads to removePlayer. removePlayer deletes from the
 * activity's database, updates the list and view, and hides the list through the activity when it
 * becomes empty.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.goiptv.R

/** The stored external players; a click or long press offers to remove one. */
class ExternalPlayerAdapter(
    @JvmField val context: Context,
    val playersList: ArrayList<ExternalPlayerModelClass>,
    val activity: AddedExternalPlayerActivity
) : RecyclerView.Adapter<ExternalPlayerAdapter.ExternalPlayerHolder>() {

    /**
     * Declared inner, so it also holds a reference to the adapter.
     */
    inner class ExternalPlayerHolder(view: View) : RecyclerView.ViewHolder(view) {
        val appName: TextView = view.findViewById(R.id.tv_appname)
        val packageName: TextView = view.findViewById(R.id.tv_packagename)
        val appLogo: ImageView = view.findViewById(R.id.iv_app_logo)
    }

    override fun getItemCount() = playersList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ExternalPlayerHolder(
        LayoutInflater.from(context).inflate(R.layout.custom_externalplayer_layout, parent, false)
    )

    override fun onBindViewHolder(holder: ExternalPlayerHolder, position: Int) {
        val model = playersList[position]
        holder.appName.text = model.appName
        holder.packageName.text = model.packageName
        // getApplicationIcon throws when the package is not installed, and the row then shows no
        // icon instead of failing the bind.
        try {
            holder.appLogo.setImageDrawable(context.packageManager.getApplicationIcon(model.packageName))
        } catch (e: Exception) {
            holder.appLogo.setImageDrawable(null)
        }
        // Both listeners use kind 0 and get the same model and holder.
        holder.itemView.setOnClickListener(MultiClickListener(this, model, holder, 0))
        holder.itemView.setOnLongClickListener(MultiLongClickListener(this, model, holder, 0))
    }

    /** Removes the stored player at [position] and shows the add prompt when none is left. */
    fun removePlayer(packageName: String, position: Int) {
        // The database entry goes first and is removed whatever position is given.
        activity.externalPlayerDataBase.removeExternalPlayer(packageName)
        // Only an index inside the list changes the rows, so an out-of-range position leaves the
        // list and view unchanged.
        if (position in playersList.indices) {
            playersList.removeAt(position)
            notifyItemRemoved(position)
        }
        // Checked after the removal, so removing the last player hides the list.
        if (playersList.isEmpty()) activity.setListVisibility(false)
    }

    companion object {
        /**
         * The menu has one entry, nav_remove, labelled with the delete string. The listener
         * receives the owner, position, package and the popup itself.
         */
        @JvmStatic
        fun showPopupMenu(owner: ExternalPlayerAdapter, view: View, packageName: String, position: Int) {
            val popup = PopupMenu(owner.context, view)
            popup.menu.add(0, R.id.nav_remove, 0, R.string.delete)
            popup.setOnMenuItemClickListener(RemovePlayerMenuListener(owner, position, packageName, popup))
            popup.show()
        }
    }
}
