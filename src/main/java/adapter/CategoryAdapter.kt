package adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.CategoryModel

class CategoryAdapter(
    private val list: ArrayList<CategoryModel>,
    private val context: Context,
    private val listener: CategoryClickListener
) : RecyclerView.Adapter<CategoryAdapter.Holder>() {
    interface CategoryClickListener {
        fun markLoaded()
        fun onSearchQueryChanged(query: String?)
        fun onCategoryLockChanged(categoryModel: CategoryModel, isChecked: Boolean)
    }

    class Holder(val box: CheckBox) : RecyclerView.ViewHolder(box)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(CheckBox(context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(20, 20, 20, 20)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = list[position]
        holder.box.setOnCheckedChangeListener(null)
        holder.box.text = model.category_name
        holder.box.isChecked = model.active
        holder.box.setOnCheckedChangeListener { _, checked ->
            model.active = checked
            listener.onCategoryLockChanged(model, checked)
            listener.markLoaded()
        }
    }

    override fun getItemCount() = list.size
}
