/*
 * Shows one row per category, each row holding a horizontal list of that category's streams, which
 * are loaded from the repository when the row is bound. The init block sorts the supplied category
 * list in place, using the saved sort setting, before any row is bound. Binding a row builds a new
 * StreamAdapter over the loaded list and gives it a CategoryStreamListener. That listener watches
 * the same list, hides the row once filtering empties it, and reports scroll activity to the
 * CategoryListener. updateCategories dispatches a diff and then refills the existing category list
 * rather than replacing it.
 */
package adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.diffutil.CategoryDiffCallback
import app.epg.PopUpHelper
import app.prefs.AppSettings
import app.prefs.SqlQueries
import app.utils.getCategoryKey
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R

/**
 * categories is the ArrayList the caller passed in, so sorting, clearing and refilling it here
 * also changes the caller's list. A null list gives zero items, and updateCategories then does
 * nothing.
 */
class CategoryAdapter3(
    var categories: ArrayList<CategoryModel>?,
    @JvmField var context: Context,
    @JvmField val type: String,
    private val repository: PopUpHelper,
    @JvmField val listener: CategoryListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Apply the sort order saved for this category type
        when(SqlQueries.getSortSetting(getCategoryKey(type))){
            "2" -> {
                // Setting "2" sorts with AscendingCategoryComparator and "3" sorts by category
                // name. Any other value leaves the categories in the order they were given.
                categories?.sortWith(AscendingCategoryComparator)
            }
            "3" -> {
                categories?.sortWith(NameComparator.CATEGORY_NAME)
            }
        }
    }


    override fun getItemCount() = categories?.size ?: 0

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as CategoryViewHolder).bind(categories?.get(position))
    }

    /**
     * A partial rebind expects a Bundle as the first payload, and only its "model" key rebinds the
     * row, so other keys leave the row unchanged. An empty payload list falls back to the full
     * bind.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val set = (holder as CategoryViewHolder)
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val b = payloads[0] as Bundle
            for (key in b.keySet()) {
                when {
                    key == "model" -> set.bind(categories?.get(position))
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CategoryViewHolder((LayoutInflater.from(viewGroup.context).inflate(R.layout.custom_movie_cat_fragment, viewGroup,false)))
    }

    /**
     * The new items are copied before clear is called, so passing the adapter's own list back in
     * does not empty it. When categories is null, neither the diff nor the copy happens.
     */
    fun updateCategories(v: ArrayList<CategoryModel>) {
        categories?.let {
            val movieDiffUtilCallback = CategoryDiffCallback(v, it)
            val result = DiffUtil.calculateDiff(movieDiffUtilCallback)
            result.dispatchUpdatesTo(this)
            val items = ArrayList(v)
            it.clear()
            it.addAll(items)
        }
    }

    /**
     * Inner so that bind can reach the adapter's context, type and repository.
     */
    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var emptyView: TextView = view.findViewById(R.id.tv_no_movie_found)
        var moreButton: TextView? = view.findViewById(R.id.tv_more)
        var renameButton: ImageView? = view.findViewById(R.id.ivRename)
        var deleteButton: ImageView? = view.findViewById(R.id.ivDelete)
        var titleView: TextView? = view.findViewById(R.id.tv_title)
        private var countView: TextView? = view.findViewById(R.id.tv_count)
        var recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        var outerLayout: LinearLayout = view.findViewById(R.id.ll_outer_movie_cat)

        /**
         * A null model leaves the row exactly as it was.
         */
        fun bind(model: CategoryModel?) {
            model?.let {
                // The count set here is only provisional: once streams load below, it is
                // overwritten with the order or the list size.
                if (AppSettings.preferences?.getBoolean("hideItemCounts", false) == true) {
                    countView?.visibility = View.GONE
                } else {
                    countView?.visibility = View.VISIBLE
                    countView?.text = model.order.toString()
                }
                titleView?.text = model.category_name ?: ""

                // "-4" and "-3" are special category ids with their own queries
                val streamList: ArrayList<StreamDataModel> = when(model.category_id){
                    "-4" -> {
                        repository.allStreamsDatabase.getRecentWatches(type)
                    }
                    "-3" -> {
                        repository.streamDatabase.getStreams("-3", "favourite", type)
                    }
                    else -> {
                        // Any other id loads one page of its own streams, passing 30 together with
                        // the type.
                        repository.streamDatabase.getStreamsPage(model.category_id, type, 30, type)
                    }
                }

                streamList.let { list ->
                    if (list.isNotEmpty()) {
                        // With order 0 and 12 loaded streams the count reads "12", while a
                        // positive order such as 5 is shown instead. This text is set even when
                        // the count view is hidden.
                        countView?.text = if(model.order > 0) {
                            model.order.toString()
                        } else {
                            list.size.toString()
                        }
                        // A new horizontal layout manager is attached on every bind, replacing the
                        // one left on a recycled holder.
                        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        recyclerView.visibility = View.VISIBLE
                        emptyView.visibility = View.GONE

                        // streamList becomes the StreamAdapter's items and is also the list handed
                        // to CategoryStreamListener. Filtering inside StreamAdapter therefore
                        // changes the list that the listener checks.
                        val adapter = StreamAdapter(
                            streamList, context, type, model.category_id, false,
                            CategoryStreamListener(list, this@CategoryAdapter3, this@CategoryViewHolder),
                            repository
                        )
                        recyclerView.adapter = adapter

                        // Rename and delete appear only for the two playlist types.
                        when(type) {
                            "playlist_category",
                          "playlist" -> {
                              renameButton?.visibility = View.VISIBLE
                              deleteButton?.visibility = View.VISIBLE
                          }
                            else -> {
                                renameButton?.visibility = View.GONE
                                deleteButton?.visibility = View.GONE
                            }
                        }
                    } else {
                        // The outer layout is made visible again because CategoryStreamListener
                        // may have hidden it on this recycled holder.
                        outerLayout.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                        emptyView.visibility = View.VISIBLE
                    }
                }

                // Click listeners are set on every bind so they hold the current model, not one
                // left over from a recycled row.
                moreButton?.setOnClickListener(MultiClickListener(this@CategoryAdapter3, model, model, 3))
                renameButton?.setOnClickListener(ItemClickListener(this@CategoryAdapter3, model, 5))
                deleteButton?.setOnClickListener(ActionClickListener(this@CategoryAdapter3, model, 7))
            }
        }

        /**
         * grandListener is the adapter itself and is used only to reach its CategoryListener.
         */
        inner class CategoryStreamListener(private val list: ArrayList<StreamDataModel>, private val grandListener: CategoryAdapter3, private val holder: CategoryViewHolder) : StreamAdapter.StreamListener {
            override fun onDataRefreshed() {

            }

            /**
             * The query text is ignored. Once filtering has emptied the shared list, the whole
             * category row is hidden.
             */
            override fun onQueryChanged(query: String?) {
                if (list.isEmpty()) {
                    holder.outerLayout.visibility = View.GONE
                }
            }

            /**
             * Nothing is reported when scrolling becomes idle. While scrolling, for example, 5
             * items reports false, while 2 items or an empty list reports true.
             */
            override fun onScrollStateChanged(newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (list.isNotEmpty()) {
                        if(list.size > 2) {
                            grandListener.listener.onVisibilityChanged(false)
                        } else {
                            grandListener.listener.onVisibilityChanged(true)
                        }
                    } else {
                        grandListener.listener.onVisibilityChanged(true)
                    }
                }
            }
        }
    }

    interface CategoryListener {
        fun onVisibilityChanged(boolean: Boolean)
        fun onRename(category: CategoryModel)
        fun onDelete(category: CategoryModel)
    }
}
