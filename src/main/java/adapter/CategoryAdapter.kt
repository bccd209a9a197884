/*
 * Builds each row in code as a horizontal LinearLayout, with a title that takes the spare width
 * and a lock image at the right end. Each row is bound to one CategoryModel from list by position.
 * The icon follows the model's active flag. A new click listener is made on every bind, so it
 * always carries the current model and holder. The adapter never changes list itself, so a caller
 * that edits it must call the notify methods afterwards.
 */
package adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.goiptv.R

/**
 * The parental-control category list: a row shows the name and a lock icon (locked: password icon,
 * open: unlock icon); a click toggles the lock through MultiClickListener kind 1, which hands the
 * change to repository (the hosting CategoryFragment).
 */
class CategoryAdapter(
    private val list: ArrayList<CategoryModel>,
    @JvmField val context: Context,
    @JvmField val repository: CategoryClickListener
) : RecyclerView.Adapter<CategoryAdapter.LockableHolder>() {
    /**
     * Callbacks to the screen that hosts the list. Only onCategoryLockChanged carries a lock
     * toggle with the category and its new state.
     */
    interface CategoryClickListener {
        fun markLoaded()
        fun onSearchQueryChanged(query: String?)
        fun onCategoryLockChanged(categoryModel: CategoryModel, isChecked: Boolean)
    }

    /**
     * lockView is nullable, but onCreateViewHolder always passes a real ImageView, so the safe
     * call in onBindViewHolder always reaches a view here.
     */
    class LockableHolder(val row: LinearLayout, val title: TextView, @JvmField val lockView: ImageView?) : RecyclerView.ViewHolder(row) {
        companion object {
            @JvmField val DEFAULT_VALUE = 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LockableHolder {
        val row = LinearLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(20, 20, 20, 20)
            isFocusable = true
        }
        val title = TextView(context)
        // Width 0 with weight 1 gives the title all the width the lock icon leaves, so the icon
        // stays at the right edge.
        row.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val lock = ImageView(context)
        row.addView(lock)
        return LockableHolder(row, title, lock)
    }

    override fun onBindViewHolder(holder: LockableHolder, position: Int) {
        val model = list[position]
        holder.title.text = model.category_name
        // active true shows the password icon and false shows the unlock icon, so a redraw after
        // the flag flips swaps the icon.
        holder.lockView?.setImageDrawable(ContextCompat.getDrawable(context, if (model.active) R.drawable.ic_password else R.drawable.ic_unlock))
        // The listener is given the adapter, model and holder, so a toggle can reach the model,
        // the row and repository.
        holder.row.setOnClickListener(MultiClickListener(this, model, holder, 1))
    }

    override fun getItemCount() = list.size
}
