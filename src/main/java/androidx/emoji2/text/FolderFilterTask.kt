/*
 * Filters folders on whatever thread runs the task, then posts the result through the empty view
 * to the thread that owns it, where the adapter is updated.
 */
package androidx.emoji2.text

import android.view.View
import android.widget.LinearLayout
import app.localmedia.adapters.FolderAdapter
import com.velbevel.ndplayer.models.FolderModel

/**
 * App-own background task: the kind picks what runs on the target.
 * 3: the folder list is filtered by a query off the main thread; the shown list, the empty view
 * and the adapter are updated on it.
 */
class FolderFilterTask(private val target: Any, private val second: Any?, private val third: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                val adapter = target as FolderAdapter
                val query = second as String
                val empty = third as LinearLayout
                // An empty query shows allFolders itself, not a copy. Any other query matches the
                // folder path without regard to case, so "dcim" keeps "/sdcard/DCIM/Camera". A
                // null allFolders yields null, which shows the empty view.
                val shown = if (query.isEmpty()) adapter.allFolders
                else adapter.allFolders?.filterTo(ArrayList<FolderModel>()) { it.path.contains(query, true) }
                // pendingFolders is set at once, while folders changes only inside the post, so
                // the list that binds rows switches in that posted step.
                adapter.pendingFolders = shown
                empty.post {
                    adapter.folders = shown
                    empty.visibility = if (shown.isNullOrEmpty()) View.VISIBLE else View.GONE
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
