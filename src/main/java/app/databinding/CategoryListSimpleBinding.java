/*
 * Binds a smaller category list layout with nine view slots and no variables. It only finds views
 * for ContentListBaseBinding and keeps a single pending flag, which executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.goiptv.R;

public class CategoryListSimpleBinding extends ContentListBaseBinding {

    /**
     * Matches the fuller category list up to slot 7, but here rl_ads is at slot 8 and no adGroup
     * or second ads view is mapped.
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
        viewIdMap.put(R.id.rl_ads, 8);
    }

    public CategoryListSimpleBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, viewIdMap));
    }

    private CategoryListSimpleBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // adGroup, llMainContent and rlAds2 are passed as null. The root in slot 0 is cast to
        // RelativeLayout, so a layout with a different root type would throw ClassCastException
        // there.
        super(bindingComponent, root, 0, null, ((View) views[1]), ((EditText) views[5]), ((View) views[2])
                , ((View) views[3]), null, ((RecyclerView) views[7]), ((RecyclerView) views[6]), ((RelativeLayout) views[8])
                , null, ((LinearLayout) views[4]));

        // initialize components
        ((RelativeLayout) views[0]).setTag(null);
        // Stores this binding on its root view so it can be found from that view.
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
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
