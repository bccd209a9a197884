/*
 * Draws each category with the shared categoryRow builder. The row whose category_id matches
 * selectedCategory is coloured with the accent colour and the others are white. hasSelection is
 * worked out only once, at construction, from whether selectedCategory was null. A caller that
 * later sets selectedCategory must therefore also set hasSelection and rebind the rows before the
 * highlight moves.
 */
package adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.goiptv.R

/** The stream screen's side list of categories; the selected one is drawn in the accent colour. */
class CategoryAdapter2(
    val categories: ArrayList<CategoryModel>,
    val context: Context,
    val type: String,
    @JvmField var selectedCategory: CategoryModel?,
    @JvmField val listener: OnCategoryClickListener
) : RecyclerView.Adapter<CategoryAdapter2.CategoryHolder>() {
    @JvmField var hasSelection = selectedCategory != null

    interface OnCategoryClickListener {
        fun onCategoryClick(model: CategoryModel)
    }

    class CategoryHolder(@JvmField val renameButton: TextView) : RecyclerView.ViewHolder(renameButton)

    override fun getItemCount() = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CategoryHolder(categoryRow(context))

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        val model = categories[position]
        // The match is by id, not by object: with a selected id of "7", every row whose id is "7"
        // is highlighted. When hasSelection is false, no row is highlighted.
        val selected = hasSelection && model.category_id == selectedCategory?.category_id
        holder.renameButton.text = model.category_name
        holder.renameButton.setTextColor(ContextCompat.getColor(context, if (selected) R.color.colorAccent else R.color.colorWhite))
        // Kind 2 of MultiClickListener receives the holder first and the adapter second, the
        // reverse of the order CategoryAdapter uses.
        holder.renameButton.setOnClickListener(MultiClickListener(holder, this, model, 2))
    }
}
