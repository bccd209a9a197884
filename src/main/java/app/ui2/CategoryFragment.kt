/*
 * Shows the categories of one type as a list that a user can lock for parental control. The type
 * arrives through the arguments built by newInstance and is read in onCreate. onViewCreated hides
 * the list and no-data views, shows the progress bar, subscribes to the view model's parental
 * category LiveData and asks the view model to load. Lock toggles and search text go straight to
 * the view model, and looked-up views are kept in a cache that onDestroyView empties.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import adapter.CategoryAdapter
import adapter.CategoryAdapter.CategoryClickListener
import androidx.fragment.app.viewModels
import app.ui.CallbackDispatcher
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.goiptv.R

class CategoryFragment : HiltFragmentWithSearch(), CategoryClickListener {

    /**
     * Keyed by view id; holds only views of the current view hierarchy, so it must be emptied
     * whenever that hierarchy is destroyed.
     */
    private val viewCache = mutableMapOf<Int, View>()

    companion object {
        // Flag shared by every instance in the process, set by markLoaded and never reset here.
        var sLoaded = false

        fun newInstance(type: String): CategoryFragment {
            return CategoryFragment().apply { arguments = Bundle().also { it.putString("type", type) } }
        }
    }

    @JvmField var categories: ArrayList<CategoryModel>? = null
    @JvmField var adapter: CategoryAdapter? = null
    var type: String = ""
    private val viewModel by viewModels<StreamCatViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getString("type") ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_parental_category, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun markLoaded() {
        sLoaded = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.parentalCategoriesLiveData.observe(viewLifecycleOwner, CallbackDispatcher(this, 11))
        findCachedView(R.id.includeNoDataLayout)?.visibility = View.GONE
        findCachedView(R.id.recyclerView)?.visibility = View.GONE
        findCachedView(R.id.include_progress_bar)?.visibility = View.VISIBLE
        viewModel.loadParentalCategories(type, type)
    }

    override fun onSearchQueryChanged(query: String?) {
        viewModel.deleteParentalControlCategory(query)
    }

    override fun onCategoryLockChanged(categoryModel: CategoryModel, isChecked: Boolean) {
        viewModel.addParentalCategory(categoryModel, isChecked)
    }

    // Looks a view up in the fragment's root once and caches it until the view is destroyed
    fun findCachedView(id: Int): View? {
        // A null root or a missing id returns null from the whole method without storing anything,
        // so a later call tries the lookup again.
        return viewCache.getOrPut(id) { view?.findViewById<View>(id) ?: return null }
    }
}
