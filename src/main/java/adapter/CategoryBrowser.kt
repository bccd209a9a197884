/*
 * Holds two lists. all is a private copy of every category, and categories is the list the rows
 * show. ChannelFilter reads all and replaces categories, so narrowing never loses entries and a
 * blank query brings them all back. updateCategories resets both lists together. categoryRow is
 * shared with the other category lists in this package.
 */
package adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.goiptv.R

/** A focusable one-line row for the category lists built in code. */
fun categoryRow(context: Context) = TextView(context).apply {
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    gravity = Gravity.CENTER_VERTICAL
    setPadding(32, 24, 32, 24)
    textSize = 16f
    isFocusable = true
    isClickable = true
}

/** Category search results: name and item count; a tap opens the category, ChannelFilter narrows by name. */
class CategoryBrowser(
    var categories: ArrayList<CategoryModel>?,
    val context: Context,
    val type: String,
    @JvmField val listener: SearchResultListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The copy is made at construction, so later changes to the list passed in do not reach the
     * filter until updateCategories is called.
     */
    private val all = ArrayList(categories ?: arrayListOf())

    interface SearchResultListener {
        fun openCategory(model: CategoryModel)
    }

    class ChannelFilter(private val browser: CategoryBrowser) : Filter() {
        override fun performFiltering(query: CharSequence?) = FilterResults().apply {
            // A null or blank query keeps every entry. Otherwise the trimmed query must appear in
            // the name, ignoring case: " new " matches "News". A null name counts as empty and
            // matches only a blank query.
            values = ArrayList(browser.all.filter { query.isNullOrBlank() || (it.category_name ?: "").contains(query.trim(), true) })
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(query: CharSequence?, results: FilterResults?) {
            // Runs on the main thread, as Filter delivers it. A null result becomes an empty list,
            // so the rows clear instead of keeping stale entries.
            browser.categories = results?.values as ArrayList<CategoryModel>? ?: ArrayList()
            browser.notifyDataSetChanged()
        }
    }

    /**
     * Fills all and categories from the same list but as separate copies, so filtering one never
     * changes the other.
     */
    fun updateCategories(list: ArrayList<CategoryModel>) {
        all.clear()
        all.addAll(list)
        categories = ArrayList(list)
        notifyDataSetChanged()
    }

    /**
     * A null categories shows no rows, which is why the !! in onBindViewHolder is never reached
     * with null.
     */
    override fun getItemCount() = categories?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(categoryRow(context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = categories!![position]
        (holder.itemView as TextView).apply {
            // An order of 12 shows "Sports (12)". An order of 0 or below shows the name alone.
            text = if (model.order > 0) "${model.category_name} (${model.order})" else model.category_name
            setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            setOnClickListener(ActionClickListener(this@CategoryBrowser, model, 5))
        }
    }
}
