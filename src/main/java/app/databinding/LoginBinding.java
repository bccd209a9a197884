/*
 * Binds a login-style form of four edit texts inside a ScrollView and ConstraintLayout, plus
 * buttons, images, text views and four TextInputLayouts. No variable can be set, so each full
 * rebind resets the four texts to null and attaches a text watcher to each. The constructor maps
 * eighteen views, passes them to the base class, tags the root and schedules the first pass. Flag
 * value 2 marks a full rebind: invalidateAll raises it, hasPendingBindings reports it, and
 * executeBindings takes and clears it under the lock before updating views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velbevel.goiptv.R;
import com.google.android.material.textfield.TextInputLayout;

public class LoginBinding extends LoginFormBaseBinding {
  /**
   * Slots 6 to 17 for id'd views that carry no bound value; slots 0 to 5 are the ScrollView, the
   * ConstraintLayout and the four edit texts.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.button, 6);
    sViewsWithIds.put(R.id.top_view, 7);
    sViewsWithIds.put(R.id.textinputlayour_name, 8);
    sViewsWithIds.put(R.id.textinputlayour_username, 9);
    sViewsWithIds.put(R.id.rlPassword, 10);
    sViewsWithIds.put(R.id.textinputlayour_password, 11);
    sViewsWithIds.put(R.id.ic_eyes, 12);
    sViewsWithIds.put(R.id.text_url, 13);
    sViewsWithIds.put(R.id.textinputlayout_url, 14);
    sViewsWithIds.put(R.id.buttonVpn, 15);
    sViewsWithIds.put(R.id.buttonActivationCode, 16);
    sViewsWithIds.put(R.id.tvHelp, 17);
  }
  // No variable is bound to these fields, so the listeners only read the text.
  public InverseBindingListener firstTextListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Invoked on each text change by the watcher that executeBindings attaches to firstEditText.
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
   * Replaced with 2 in the constructor before the first pass is requested.
   */
  public long mDirtyFlags = -1L;

  public LoginBinding(DataBindingComponent bindingComponent, View root) {
    // Eighteen slots, indexes 0 to 17, the highest being tvHelp.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
  }

  private LoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (View) bindings[6], (Button) bindings[16],
        (Button) bindings[15], (EditText) bindings[2], (EditText) bindings[3],
        (EditText) bindings[4], (EditText) bindings[5], (ImageView) bindings[12],
        (RelativeLayout) bindings[10], (TextView) bindings[13], (TextInputLayout) bindings[8],
        (TextInputLayout) bindings[11], (TextInputLayout) bindings[9],
        (TextInputLayout) bindings[14], (ImageView) bindings[7], (TextView) bindings[17]);
    this.firstEditText.setTag(null);
    this.secondEditText.setTag(null);
    this.thirdEditText.setTag(null);
    this.fourthEditText.setTag(null);
    ((ScrollView) bindings[0]).setTag(null);
    ((ConstraintLayout) bindings[1]).setTag(null);
    // Lets the binding be retrieved later from its root view.
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      // Value 2 passes both mask tests (2 & 3 = 2, 2 & 2 = 2), so the first pass resets the texts
      // and installs the watchers.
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
    // Snapshotting and zeroing under the lock keeps a flag raised during the view updates for the
    // next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The value written is always null: the adapter leaves an already empty field untouched and
    // otherwise clears what the user typed.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.firstEditText, null);
      TextViewBindingAdapter.setText(this.secondEditText, null);
      TextViewBindingAdapter.setText(this.thirdEditText, null);
      TextViewBindingAdapter.setText(this.fourthEditText, null);
    }
    // The adapter replaces any watcher it added on an earlier pass, so each field keeps one
    // watcher however often invalidateAll runs.
    if ((dirtyFlags & 0x2L) != 0) {
      TextViewBindingAdapter.setTextWatcher(this.firstEditText, null, null, null, firstTextListener);
      TextViewBindingAdapter.setTextWatcher(this.secondEditText, null, null, null, secondTextListener);
      TextViewBindingAdapter.setTextWatcher(this.thirdEditText, null, null, null, thirdTextListener);
      TextViewBindingAdapter.setTextWatcher(this.fourthEditText, null, null, null, fourthTextListener);
    }
  }
}
