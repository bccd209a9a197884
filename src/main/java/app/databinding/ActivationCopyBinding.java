/*
 * Drives a form of four edit texts inside a ScrollView and LinearLayout, with two buttons, the
 * ic_eyes image and the rlPassword layout. No variables are accepted, so binding only resets the
 * four texts to null and hooks a text watcher onto each. The constructor maps the tree into ten
 * slots, passes the views up to the base class, tags the root and requests the first pass.
 * invalidateAll sets flag value 2 and requests another pass, and executeBindings snapshots and
 * zeroes the flags under the lock, then applies the two masks.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velbevel.goiptv.R;

public class ActivationCopyBinding extends LoginFormBaseBinding {
  /**
   * Slot numbers for views that carry an id but no bound value; slots 0 to 5 go to the ScrollView,
   * the LinearLayout and the edit texts, which carry none of these ids.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.rlPassword, 6);
    sViewsWithIds.put(R.id.ic_eyes, 7);
    sViewsWithIds.put(R.id.buttonVpn, 8);
    sViewsWithIds.put(R.id.buttonActivationCode, 9);
  }
  // No variable is bound to these fields, so the listeners only read the text.
  public InverseBindingListener firstTextListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      TextViewBindingAdapter.getTextString(firstEditText);
    }
  };
  public InverseBindingListener secondTextListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      TextViewBindingAdapter.getTextString(secondEditText);
    }
  };
  public InverseBindingListener thirdTextListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      TextViewBindingAdapter.getTextString(thirdEditText);
    }
  };
  public InverseBindingListener fourthTextListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      TextViewBindingAdapter.getTextString(fourthEditText);
    }
  };

  /**
   * Overwritten with 2 in the constructor, so the first pass sees only the full-rebind value.
   */
  public long mDirtyFlags = -1L;

  public ActivationCopyBinding(DataBindingComponent bindingComponent,
      View root) {
    // The slot count of ten covers indexes 0 to 9, the highest being buttonActivationCode.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }

  private ActivationCopyBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, null, (Button) bindings[9], (Button) bindings[8],
        (EditText) bindings[2], (EditText) bindings[3], (EditText) bindings[4],
        (EditText) bindings[5], (ImageView) bindings[7], (RelativeLayout) bindings[6],
        null, null, null, null, null, null, null);
    this.firstEditText.setTag(null);
    this.secondEditText.setTag(null);
    this.thirdEditText.setTag(null);
    this.fourthEditText.setTag(null);
    ((ScrollView) bindings[0]).setTag(null);
    ((LinearLayout) bindings[1]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      // Any nonzero value makes hasPendingBindings return true until executeBindings runs.
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() { synchronized(this) { mDirtyFlags = 2L; } requestRebind(); }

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
    long dirtyFlags;
    // Only the snapshot is used below, so a flag raised mid-pass survives for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Value 2 gives 2 & 3 = 2, so each full rebind resets the four texts; a text that is already
    // empty is left as is by the adapter.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.firstEditText, null);
      TextViewBindingAdapter.setText(this.secondEditText, null);
      TextViewBindingAdapter.setText(this.thirdEditText, null);
      TextViewBindingAdapter.setText(this.fourthEditText, null);
    }
    // Attached on the first pass and after each invalidateAll; the adapter swaps out any watcher
    // it attached before, so at most one stays per field.
    if ((dirtyFlags & 0x2L) != 0) {
      TextViewBindingAdapter.setTextWatcher(this.firstEditText, null, null, null, firstTextListener);
      TextViewBindingAdapter.setTextWatcher(this.secondEditText, null, null, null, secondTextListener);
      TextViewBindingAdapter.setTextWatcher(this.thirdEditText, null, null, null, thirdTextListener);
      TextViewBindingAdapter.setTextWatcher(this.fourthEditText, null, null, null, fourthTextListener);
    }
  }
}
