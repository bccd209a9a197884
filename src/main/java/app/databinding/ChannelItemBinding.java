/*
 * Binds a layout rooted in a ConstraintLayout that holds a nested ConstraintLayout, three images,
 * a progress bar and three text views. It takes no variables and observes no fields, so a pass
 * only clears the pending flag. The constructor maps nine views, gives them to the base class,
 * tags the root with this binding and schedules the first pass. invalidateAll raises the flag
 * again, and hasPendingBindings reports it until executeBindings runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velbevel.goiptv.R;

public class ChannelItemBinding extends ConstraintBaseBinding {
  /**
   * Gives each id'd view a slot from 1 to 8; slot 0 is the root ConstraintLayout.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.main, 1);
    sViewsWithIds.put(R.id.ivChannelLogo, 2);
    sViewsWithIds.put(R.id.tvChannelNumber, 3);
    sViewsWithIds.put(R.id.ivPlay, 4);
    sViewsWithIds.put(R.id.tvChannelName, 5);
    sViewsWithIds.put(R.id.iv_heart, 6);
    sViewsWithIds.put(R.id.progressTimeLine, 7);
    sViewsWithIds.put(R.id.textViewCurrentProgramName, 8);
  }

  public long mDirtyFlags = -1L;

  public ChannelItemBinding(DataBindingComponent bindingComponent, View root) {
    // Nine slots, indexes 0 to 8, matching the id map plus the root.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
  }

  private ChannelItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[2], (ImageView) bindings[6],
        (ImageView) bindings[4], (ConstraintLayout) bindings[0], (ConstraintLayout) bindings[1],
        (ProgressBar) bindings[7], (TextView) bindings[8], (TextView) bindings[5],
        (TextView) bindings[3]);
    this.rootLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      // Value 4 is the only flag this class sets; any nonzero value counts as pending.
      mDirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() { synchronized(this) { mDirtyFlags = 4L; } requestRebind(); }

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
    // Nothing is bound to the views, so a pass consists only of clearing the flag.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
