/*
 * Shows a given list of installed applications, one row each with the app's label, package name
 * and icon read through the PackageManager. Each row's click is handed to an ActionClickListener
 * built from this adapter, that row's ApplicationInfo and the code 3. The adapter also holds an
 * AppClickListener, whose callback takes an app name and a package name.
 */
package adapter

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.goiptv.R

class AppListAdapter(@JvmField val context: Context, private val appList: List<ApplicationInfo>, @JvmField var mClickListener: AppClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Fetched once when the adapter is built and reused in every bind to load labels and icons.
     */
    @JvmField var packageManager: PackageManager = context.packageManager
    interface AppClickListener {
        fun onAppSelected(appName: String?, packageName: String?)
    }

    override fun getItemCount(): Int {
        return appList.size
    }

    inner class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The two text views are nullable and set through safe calls, so a layout without these
         * ids leaves the row blank instead of failing.
         */
        var packageName: TextView? = itemView.findViewById(R.id.tv_packagename)
        var appName: TextView? = itemView.findViewById(R.id.tv_appname)
        var appLogo = itemView.findViewById<ImageView>(R.id.iv_app_logo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AppViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.custom_externalplayer_layout,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val appViewHolder = holder as AppViewHolder
        val app = appList[position]
        // Label and icon are loaded on the main thread each time a row is bound, including when a
        // recycled row is rebound.
        val appName = app.loadLabel(packageManager)
        val packageName = app.packageName
        val icon = app.loadIcon(packageManager)

        appViewHolder.appName?.apply {
            text = appName
        }
        appViewHolder.packageName?.apply {
            text = packageName
        }
        appViewHolder.appLogo.setImageDrawable(icon)
        // A new listener is set on every bind, so a recycled row always refers to the app now at
        // its position.
        appViewHolder.itemView.setOnClickListener(ActionClickListener(this, app, 3))
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
