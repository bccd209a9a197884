/*
 * Lists the folders that hold media of one type. onResume loads them off the main thread through
 * FileLoader, grouping files by folder. showFolders then chooses a grid or a list layout from the
 * stored view choice and installs a new FolderAdapter. Each resume disposes the previous load, and
 * so does onDestroyView, so a stale result is not delivered after a newer load or after the views
 * are torn down.
 */
package fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.localmedia.adapters.FolderAdapter
import com.velbevel.goiptv.R
import com.velbevel.ndplayer.models.FolderModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import prefs.AppPrefs
import ui.FileLoader
import java.io.File

/** The folders that hold media of one type ("type_video" or "type_audio"), each with its file count. */
class MediaListFragment : Fragment() {
    var type = "type_video"
    var recyclerView: RecyclerView? = null
    var noData: LinearLayout? = null
    var adapter: FolderAdapter? = null
    private var loading: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without a type argument, the field keeps its type_video default.
        type = arguments?.getString("type") ?: type
        val root = FrameLayout(inflater.context)
        // Passing -1 for both width and height means MATCH_PARENT.
        recyclerView = RecyclerView(inflater.context).also { root.addView(it, -1, -1) }
        noData = (inflater.inflate(R.layout.no_data_layout, root, false) as LinearLayout).also { root.addView(it) }
        return root
    }

    override fun onResume() {
        super.onResume()
        // Disposing first means that after a quick pause and resume, only the newest load delivers
        // its folders.
        loading?.dispose()
        // A failed query logs its stack trace and shows the empty state with an empty list instead
        // of crashing.
        loading = Observable.fromCallable { loadFolders(requireContext(), type) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showFolders(it) }, { it.printStackTrace(); showFolders(ArrayList()) })
    }

    fun showFolders(folders: ArrayList<FolderModel>) {
        // Returns quietly if the views have not been created.
        val rv = recyclerView ?: return
        noData?.visibility = if (folders.isEmpty()) View.VISIBLE else View.GONE
        rv.layoutManager = if (AppPrefs.prefs?.getInt("folderviewtype", 0) == 1) {
            val metrics = resources.displayMetrics
            // The column count is the screen width in dp divided by 180, plus one. For example, a
            // 1080 px screen at density 3 is 360 dp, which gives 2 + 1 = 3 columns.
            GridLayoutManager(context, (metrics.widthPixels / metrics.density / 180).toInt() + 1)
        } else LinearLayoutManager(context)
        adapter = FolderAdapter(rv.context, folders, type)
        rv.adapter = adapter
    }

    override fun onDestroyView() {
        loading?.dispose()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(type: String) = MediaListFragment().apply { arguments = Bundle().apply { putString("type", type) } }

        /** One folder per directory that holds media of [type], in the order MediaStore lists them. */
        fun loadFolders(context: Context, type: String): ArrayList<FolderModel> =
            FileLoader.query(context, type).groupBy { it.folderName }.mapTo(ArrayList()) { (path, files) ->
                FolderModel().apply {
                    // The path is the grouping key, which is each file's folderName, so name is
                    // the last segment of that path.
                    this.path = path
                    name = File(path).name
                    displayName = name
                    videoCount = files.size
                    // groupBy never yields an empty group, so a first file always exists, and its
                    // path serves as the folder's thumbnail.
                    thumbnail = files[0].path
                }
            }
    }
}
