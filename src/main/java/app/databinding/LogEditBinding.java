/*
 * Two-way binds four edit texts to the name, p1, p2 and p3 values of the MultiUserDBModel held by
 * the bound LogViewModel. executeBindings reads those values into the fields. Each text watcher's
 * listener writes the edited text back through the matching setter and skips the write when the
 * view model or its multiUserModel is null. Flag value 1 marks a changed view model and value 2 a
 * full rebind: setViewModel and invalidateAll raise them and schedule a pass, and executeBindings
 * clears them under the lock before applying them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velbevel.devplayer.models.MultiUserDBModel;
import com.velbevel.devplayer.viewmodels.LogViewModel;
import com.velbevel.goiptv.R;
import com.google.android.material.textfield.TextInputLayout;

public class LogEditBinding extends LogEditBaseBinding {
  /**
   * Places the id'd views that carry no bound value at slots 6 to 21; slots 0 to 5 hold the
   * ScrollView, the ConstraintLayout and the four edit texts.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.button, 6);
    sViewsWithIds.put(R.id.top_view, 7);
    sViewsWithIds.put(R.id.ivImage, 8);
    sViewsWithIds.put(R.id.textinputlayour_name, 9);
    sViewsWithIds.put(R.id.textinputlayour_username, 10);
    sViewsWithIds.put(R.id.rlPassword, 11);
    sViewsWithIds.put(R.id.textinputlayour_password, 12);
    sViewsWithIds.put(R.id.ic_eyes, 13);
    sViewsWithIds.put(R.id.text_url, 14);
    sViewsWithIds.put(R.id.textinputlayout_url, 15);
    sViewsWithIds.put(R.id.ll_dns_option, 16);
    sViewsWithIds.put(R.id.etDNSText, 17);
    sViewsWithIds.put(R.id.buttonVpn, 18);
    sViewsWithIds.put(R.id.buttonActivationCode, 19);
    sViewsWithIds.put(R.id.buttonRefreshDNS, 20);
    sViewsWithIds.put(R.id.tvHelp, 21);
  }
  /**
   * Called by the watcher on firstEditText on each text change; it reads the view model at call
   * time, so it writes into whichever model is currently bound.
   */
  public InverseBindingListener nameListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of firstEditText text is multiUserModel.setName(realNameVal)
      java.lang.String realNameVal = TextViewBindingAdapter.getTextString(firstEditText);
      com.velbevel.devplayer.viewmodels.LogViewModel viewModelGetViewModel = mViewModel;

      // A null view model or a null multiUserModel drops the edit; the text then lives only in the
      // view until the next binding pass overwrites it.
      boolean multiUserModelJavaLangObjectNull = (viewModelGetViewModel) != (null);
      if (multiUserModelJavaLangObjectNull) {
        MultiUserDBModel multiUserModel = viewModelGetViewModel.multiUserModel;
        if (multiUserModel != null) {
          multiUserModel.setName(realNameVal);
        }
      }
    }
  };
  /**
   * Called by the watcher on secondEditText; it follows the same null checks as nameListener
   * before calling setP1.
   */
  public InverseBindingListener p1Listener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of secondEditText text is multiUserModel.setP1(realNameVal)
      java.lang.String realNameVal = TextViewBindingAdapter.getTextString(secondEditText);
      com.velbevel.devplayer.viewmodels.LogViewModel viewModelGetViewModel = mViewModel;

      boolean multiUserModelJavaLangObjectNull = (viewModelGetViewModel) != (null);
      if (multiUserModelJavaLangObjectNull) {
        MultiUserDBModel multiUserModel = viewModelGetViewModel.multiUserModel;
        if (multiUserModel != null) {
          multiUserModel.setP1(realNameVal);
        }
      }
    }
  };
  /**
   * Called by the watcher on thirdEditText; it writes through setP2 only when both the view model
   * and its multiUserModel are non-null.
   */
  public InverseBindingListener p2Listener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of thirdEditText text is multiUserModel.setP2(realNameVal)
      java.lang.String realNameVal = TextViewBindingAdapter.getTextString(thirdEditText);
      com.velbevel.devplayer.viewmodels.LogViewModel viewModelGetViewModel = mViewModel;

      boolean multiUserModelJavaLangObjectNull = (viewModelGetViewModel) != (null);
      if (multiUserModelJavaLangObjectNull) {
        MultiUserDBModel multiUserModel = viewModelGetViewModel.multiUserModel;
        if (multiUserModel != null) {
          multiUserModel.setP2(realNameVal);
        }
      }
    }
  };
  /**
   * Called by the watcher on fourthEditText; it writes through setP3 only when both the view model
   * and its multiUserModel are non-null.
   */
  public InverseBindingListener p3Listener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of fourthEditText text is multiUserModel.setP3(realNameVal)
      java.lang.String realNameVal = TextViewBindingAdapter.getTextString(fourthEditText);
      com.velbevel.devplayer.viewmodels.LogViewModel viewModelGetViewModel = mViewModel;

      boolean multiUserModelJavaLangObjectNull = (viewModelGetViewModel) != (null);
      if (multiUserModelJavaLangObjectNull) {
        MultiUserDBModel multiUserModel = viewModelGetViewModel.multiUserModel;
        if (multiUserModel != null) {
          multiUserModel.setP3(realNameVal);
        }
      }
    }
  };

  /**
   * The constructor replaces the -1 start value with 2 before the first pass is scheduled.
   */
  public long mDirtyFlags = -1L;

  public LogEditBinding(DataBindingComponent bindingComponent, View root) {
    // 22 slots, indexes 0 to 21, the highest being tvHelp.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, null, sViewsWithIds));
  }

  private LogEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (View) bindings[6], (Button) bindings[19],
        (Button) bindings[20], (Button) bindings[18], (TextView) bindings[17],
        (EditText) bindings[2], (EditText) bindings[3], (EditText) bindings[4],
        (EditText) bindings[5], (ImageView) bindings[13], (ImageView) bindings[8],
        (LinearLayout) bindings[16], (View) bindings[11], (TextView) bindings[14],
        (TextInputLayout) bindings[9], (TextInputLayout) bindings[12],
        (TextInputLayout) bindings[10], (TextInputLayout) bindings[15],
        (ImageView) bindings[7], (TextView) bindings[21]);
    this.firstEditText.setTag(null);
    this.secondEditText.setTag(null);
    this.thirdEditText.setTag(null);
    this.fourthEditText.setTag(null);
    ((ScrollView) bindings[0]).setTag(null);
    ((ConstraintLayout) bindings[1]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      // Value 2 passes both mask tests. No view model has been set yet at this point, so the first
      // pass writes null into all four fields and then attaches the watchers.
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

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
    // These stay null unless the mask test below passes; setText uses the same mask, so a pass
    // never writes values that were not read.
    java.lang.String multiUserModelP3 = null;
    java.lang.String multiUserModelName = null;
    com.velbevel.devplayer.models.MultiUserDBModel multiUserModel = null;
    java.lang.String multiUserModelP2 = null;
    java.lang.String multiUserModelP1 = null;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Read once after the flags are taken; a setViewModel that arrives during the pass raises flag
    // 1 again and gets its own pass.
    com.velbevel.devplayer.viewmodels.LogViewModel viewModel = mViewModel;
      // The reads form a null chain: a null view model gives a null multiUserModel, which gives
      // null for all four values.
      if ((dirtyFlags & 0x3L) != 0) {

          // read multiUserModel
          multiUserModel = viewModel != null ? viewModel.multiUserModel : null;
          // read multiUserModel.p3
          multiUserModelP3 = multiUserModel != null ? multiUserModel.getP3() : null;
          // read multiUserModel.name
          multiUserModelName = multiUserModel != null ? multiUserModel.getName() : null;
          // read multiUserModel.p2
          multiUserModelP2 = multiUserModel != null ? multiUserModel.getP2() : null;
          // read multiUserModel.p1
          multiUserModelP1 = multiUserModel != null ? multiUserModel.getP1() : null;
      }
    // Example: after setViewModel the flags are 1, so 1 & 3 = 1 refreshes the texts while 1 & 2 =
    // 0 leaves the watchers alone. The adapter skips a field whose text is unchanged.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.firstEditText, multiUserModelName);
      TextViewBindingAdapter.setText(this.secondEditText, multiUserModelP1);
      TextViewBindingAdapter.setText(this.thirdEditText, multiUserModelP2);
      TextViewBindingAdapter.setText(this.fourthEditText, multiUserModelP3);
    }
    // Reached only on a full rebind, that is the first pass and each invalidateAll. The adapter
    // removes its earlier watcher before adding the new one, so watchers do not pile up.
    if ((dirtyFlags & 0x2L) != 0) {
      TextViewBindingAdapter.setTextWatcher(this.firstEditText, null, null, null, nameListener);
      TextViewBindingAdapter.setTextWatcher(this.secondEditText, null, null, null, p1Listener);
      TextViewBindingAdapter.setTextWatcher(this.thirdEditText, null, null, null, p2Listener);
      TextViewBindingAdapter.setTextWatcher(this.fourthEditText, null, null, null, p3Listener);
    }
  }

  @Override
  public void setViewModel(LogViewModel ViewModel) {
        // Stored before the flag is raised, so the pass that requestRebind schedules sees the new
        // model.
        this.mViewModel = ViewModel;
    synchronized(this) {
      // OR keeps any pending full rebind: flags of 2 become 3, and the next pass runs both
      // branches.
      mDirtyFlags |= 0x1L;
    }
    // Tells observers of this binding that variable id 2, the one setVariable accepts, has
    // changed.
    notifyPropertyChanged(2);
    super.requestRebind();
  }
}
