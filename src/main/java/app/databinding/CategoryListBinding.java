/*
 * Wraps a category list layout that has no binding variables, so its only work is to find its
 * views once and pass them to ContentListBaseBinding. setVariable refuses every variable and
 * onFieldChange reports no change. executeBindings only clears the pending flag that the
 * constructor and invalidateAll set to 1.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velbevel.goiptv.R;

public class CategoryListBinding extends ContentListBaseBinding {

    /**
     * Slots 1 to 10 are filled by view id. Slot 0 is the root ConstraintLayout, which is found by
     * tag and has that tag cleared in the constructor.
     */
    public static final SparseIntArray viewIdMap;

    // Dirty Flags
    public long mDirtyFlags = -1L;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.appbar, 1);
        viewIdMap.put(R.id.includeNoDataLayout, 2);
        viewIdMap.put(R.id.include_progress_bar, 3);
        viewIdMap.put(R.id.sideCategories, 4);
        viewIdMap.put(R.id.etCategorySearch, 5);
        viewIdMap.put(R.id.recyclerViewCategories, 6);
        viewIdMap.put(R.id.recyclerView, 7);
        viewIdMap.put(R.id.adGroup, 8);
        viewIdMap.put(R.id.rl_ads, 9);
        viewIdMap.put(R.id.rl_ads2, 10);
    }

    public CategoryListBinding(DataBindingComponent bindingComponent, View root) {
        // Eleven slots cover indices 0 to 10, and 10 is the highest slot in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, viewIdMap));
    }

    private CategoryListBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // llMainContent is passed as null, so contentLayout in the base class stays null for this
        // layout.
        super(bindingComponent, root, 0
                , ((androidx.constraintlayout.widget.ConstraintLayout) views[8]), ((android.view.View) views[1]), ((android.widget.EditText) views[5]), ((android.view.View) views[2]), ((android.view.View) views[3])
                , null, ((androidx.recyclerview.widget.RecyclerView) views[7]), ((androidx.recyclerview.widget.RecyclerView) views[6]), ((android.widget.RelativeLayout) views[9]), ((android.widget.RelativeLayout) views[10])
                , ((android.widget.LinearLayout) views[4]));

        // initialize components
        ((androidx.constraintlayout.widget.ConstraintLayout) views[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        // There are no values to copy. Clearing the flag under the lock is what makes
        // hasPendingBindings return false afterwards.
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() { synchronized(this) { mDirtyFlags = 1L; } requestRebind(); }

    @Override
    public boolean setVariable(int variableId, Object variable) { return false; }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
}
