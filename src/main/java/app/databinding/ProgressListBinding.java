/*
 * Binds a progress list layout that has no variables. The constructor finds seven views, passes
 * them to ContentListBaseBinding and sets one pending flag, which executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velbevel.goiptv.R;

public class ProgressListBinding extends ContentListBaseBinding {

    /**
     * Slots 2 to 6 are filled by view id. Slots 0 and 1, the root ConstraintLayout and a
     * LinearLayout, are found by tag, so the constructor clears both of those tags.
     */
    public static final SparseIntArray viewIdMap;

    // Dirty Flags
    public long mDirtyFlags = -1L;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.appbar, 2);
        viewIdMap.put(R.id.includeNoDataLayout, 3);
        viewIdMap.put(R.id.include_progress_bar, 4);
        viewIdMap.put(R.id.recyclerView, 5);
        viewIdMap.put(R.id.rl_ads, 6);
    }

    public ProgressListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewIdMap));
    }

    private ProgressListBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // searchEditText, categoriesRecyclerView and sideCategories receive null here, and
        // contentLayout receives the LinearLayout from slot 1.
        super(bindingComponent, root, 0
                , null, ((android.view.View) views[2]), null, ((android.view.View) views[3])
                , ((android.view.View) views[4]), ((android.widget.LinearLayout) views[1]), ((androidx.recyclerview.widget.RecyclerView) views[5])
                , null, ((android.widget.RelativeLayout) views[6]), null, null);

        // initialize components
        ((androidx.constraintlayout.widget.ConstraintLayout) views[0]).setTag(null);
        // contentLayout was assigned by the base constructor called just above, so it holds the
        // slot 1 view by this point.
        contentLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        // There are no values to copy; resetting the flag is the only work done.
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
