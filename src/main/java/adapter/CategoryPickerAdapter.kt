/*
 * Shows the categories as categoryRow rows, with the one whose id matches selectedCategory in the
 * accent colour. A tap goes through ActionClickListener kind 4. The secondary constructor lets
 * callers supply the simpler CategoryClickListener instead. It wraps that listener in an
 * OnCategoryPickedListener and passes no dialog.
 */
package adapter

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.goiptv.R

/** Category picker rows (live channel dialog, category dialog); a pick is stored and reported. */
class CategoryPickerAdapter(
    val categoryArrayList: ArrayList<CategoryModel>,
    val context: Context,
    selected: CategoryModel?,
    val recyclerView: RecyclerView?,
    val dialog: Dialog?,
    onCategoryPickedListener: OnCategoryPickedListener
) : RecyclerView.Adapter<CategoryPickerAdapter.CategoryPickerHolder>() {
    /**
     * Mutable so a pick can move the highlight. Rows recolour only after they are rebound.
     */
    @JvmField var selectedCategory = selected
    @JvmField val listener = onCategoryPickedListener

    /**
     * type is accepted but not stored. Each pick is forwarded unchanged to
     * clickListener.onCategoryClick.
     */
    constructor(categories: ArrayList<CategoryModel>, context: Context, selected: CategoryModel?, recyclerView: RecyclerView?,
                type: String, clickListener: CategoryClickListener) :
            this(categories, context, selected, recyclerView, null, object : OnCategoryPickedListener {
                override fun onCategoryPicked(model: CategoryModel) = clickListener.onCategoryClick(model)
            })

    interface OnCategoryPickedListener {
        fun onCategoryPicked(model: CategoryModel)
    }

    /**
     * An alias type that adds no methods, so any Listener can be passed where an
     * OnCategoryPickedListener is expected.
     */
    interface Listener : OnCategoryPickedListener

    interface CategoryClickListener {
        fun onCategoryClick(category: CategoryModel)
    }

    class CategoryPickerHolder(val title: TextView) : RecyclerView.ViewHolder(title) {
        companion object {
            @JvmField val DEFAULT_VALUE = 0
        }
    }

    override fun getItemCount() = categoryArrayList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CategoryPickerHolder(categoryRow(context))

    override fun onBindViewHolder(holder: CategoryPickerHolder, position: Int) {
        val model = categoryArrayList[position]
        holder.title.text = model.category_name
        // The match is by category_id. With no selection, the null id matches only rows whose own
        // id is null.
        holder.title.setTextColor(ContextCompat.getColor(context,
            if (model.category_id == selectedCategory?.category_id) R.color.colorAccent else R.color.colorWhite))
        holder.title.setOnClickListener(ActionClickListener(this, model, 4))
    }
}
