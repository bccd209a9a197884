package adapter

import com.velbevel.devplayer.models.CategoryModel

/** Categories by name, A to Z, case-insensitive (sort code "2"); NameComparator.CATEGORY_NAME is Z to A. */
object AscendingCategoryComparator : Comparator<CategoryModel> {
    /**
     * A null name sorts as empty, so unnamed categories come first.
     */
    override fun compare(a: CategoryModel, b: CategoryModel) = (a.category_name ?: "").compareTo(b.category_name ?: "", true)
}
