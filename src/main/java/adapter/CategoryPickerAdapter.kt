package adapter

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.goiptv.R

/** Category list of the pickers; a click (ActionClickListener kind 4) selects the row and calls the listener. */
class CategoryPickerAdapter private constructor(
    private val categoryArrayList: ArrayList<CategoryModel>,
    private val context: Context,
    @JvmField var selectedCategory: CategoryModel?,
    recyclerView: RecyclerView?,
    @JvmField val listener: SelectionListener
) : RecyclerView.Adapter<CategoryPickerAdapter.CategoryPickerHolder>() {

    constructor(
        categoryArrayList: ArrayList<CategoryModel>, context: Context, selected: CategoryModel?,
        recyclerView: RecyclerView?, dialog: Dialog?, onCategoryPickedListener: OnCategoryPickedListener
    ) : this(categoryArrayList, context, selected, recyclerView, SelectionListener {
        onCategoryPickedListener.onCategoryPicked(it)
        dialog?.dismiss()
    })

    constructor(
        categoryArrayList: ArrayList<CategoryModel>, context: Context, selected: CategoryModel?,
        recyclerView: RecyclerView?, @Suppress("UNUSED_PARAMETER") type: String?, listener: CategoryClickListener
    ) : this(categoryArrayList, context, selected, recyclerView, SelectionListener { listener.onCategoryClick(it) })

    fun interface SelectionListener { fun onCategorySelected(model: CategoryModel) }
    interface OnCategoryPickedListener { fun onCategoryPicked(model: CategoryModel) }
    interface Listener : OnCategoryPickedListener
    interface CategoryClickListener { fun onCategoryClick(category: CategoryModel) }

    class CategoryPickerHolder(val name: TextView) : RecyclerView.ViewHolder(name) {
        companion object { const val DEFAULT_VALUE = 0 }
    }

    init {
        val index = categoryArrayList.indexOfFirst { it.category_id == selectedCategory?.category_id }
        if (index >= 0) recyclerView?.scrollToPosition(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CategoryPickerHolder(TextView(context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(30, 24, 30, 24)
        textSize = 16f
        isFocusable = true
    })

    override fun onBindViewHolder(holder: CategoryPickerHolder, position: Int) {
        val model = categoryArrayList[position]
        val picked = model.category_id == selectedCategory?.category_id
        holder.name.text = model.category_name
        holder.name.setTextColor(ContextCompat.getColor(context, if (picked) R.color.colorAccent else R.color.colorWhite))
        holder.name.setOnClickListener(ActionClickListener(this, model, 4))
    }

    override fun getItemCount() = categoryArrayList.size
}
