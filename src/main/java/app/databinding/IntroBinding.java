/*
 * Binds a layout whose root RelativeLayout contains an image and two text views, with no variables
 * and no observed fields. The constructor maps four views, passes them to the base class, tags the
 * root with this binding and requests the first pass. A single flag then marks a pending pass:
 * invalidateAll sets it, hasPendingBindings reports it, and executeBindings clears it under the
 * lock without changing any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velbevel.goiptv.R;

public class IntroBinding extends RelativeBaseBinding {
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.iv_app_logo, 1);
    sViewsWithIds.put(R.id.textDevBy, 2);
    sViewsWithIds.put(R.id.companyName, 3);
  }

  public long mDirtyFlags = -1L;

  public IntroBinding(DataBindingComponent bindingComponent, View root) {
    // Slot 0 is the root layout; iv_app_logo, textDevBy and companyName fill slots 1 to 3.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private IntroBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[3], (ImageView) bindings[1],
        (RelativeLayout) bindings[0], (TextView) bindings[2]);
    this.rootLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      // Flag value 1 makes hasPendingBindings true until the scheduled pass clears it.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() { synchronized(this) { mDirtyFlags = 1L; } requestRebind(); }

  @Override
  public boolean setVariable(int variableId, Object variable) { return false; }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
