/*
 * Binds the edit-user form. Three edit texts stay in two-way sync with the name, p1 and p2 values
 * of the view model's multiUserModel, while the other found views (buttons, text input layouts,
 * image views and text views) are only passed to LogEditBaseBinding. Changes are recorded as bits
 * in mDirtyFlags and applied when requestRebind leads to executeBindings. That pass copies model
 * values into the fields and, on a full pass, attaches the inverse listeners, which write edited
 * text back through the matching setters.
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

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.velbevel.devplayer.viewmodels.LogViewModel;
import com.velbevel.goiptv.R;
import com.google.android.material.textfield.TextInputLayout;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class EditUserBinding extends LogEditBaseBinding {

    /**
     * Maps view ids to slots 5 to 16 of the views array. Slots 0 to 4 are found by tag instead,
     * and the constructor clears exactly those five tags.
     */
    public static final SparseIntArray viewIdMap;

    /**
     * Writes the first edit text into multiUserModel through setName. A null mViewModel or
     * multiUserModel drops the edit without storing it.
     */
    public InverseBindingListener nameListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String viewModelMultiUserModelName0 = TextViewBindingAdapter.getTextString(firstEditText);
            // viewModel
            com.velbevel.devplayer.viewmodels.LogViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull1 = false;
            // viewModel.multiUserModel
            com.velbevel.devplayer.models.MultiUserDBModel viewModelMultiUserModel2 = null;
            // viewModel.multiUserModel != null
            boolean viewModelMultiUserModelJavaLangObjectNull3 = false;



            viewModelJavaLangObjectNull1 = (viewModel) != (null);
            if (viewModelJavaLangObjectNull1) {


                viewModelMultiUserModel2 = viewModel.multiUserModel;

                viewModelMultiUserModelJavaLangObjectNull3 = (viewModelMultiUserModel2) != (null);
                if (viewModelMultiUserModelJavaLangObjectNull3) {




                    viewModelMultiUserModel2.setName(((java.lang.String) (viewModelMultiUserModelName0)));
                }
            }
        }
    };
    /**
     * Works like nameListener, but for the second edit text and setP1.
     */
    public InverseBindingListener p1Listener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String viewModelMultiUserModelP10 = TextViewBindingAdapter.getTextString(secondEditText);
            // viewModel
            com.velbevel.devplayer.viewmodels.LogViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull1 = false;
            // viewModel.multiUserModel
            com.velbevel.devplayer.models.MultiUserDBModel viewModelMultiUserModel2 = null;
            // viewModel.multiUserModel != null
            boolean viewModelMultiUserModelJavaLangObjectNull3 = false;



            viewModelJavaLangObjectNull1 = (viewModel) != (null);
            if (viewModelJavaLangObjectNull1) {


                viewModelMultiUserModel2 = viewModel.multiUserModel;

                viewModelMultiUserModelJavaLangObjectNull3 = (viewModelMultiUserModel2) != (null);
                if (viewModelMultiUserModelJavaLangObjectNull3) {




                    viewModelMultiUserModel2.setP1(((java.lang.String) (viewModelMultiUserModelP10)));
                }
            }
        }
    };
    /**
     * Works like nameListener, but for the third edit text and setP2.
     */
    public InverseBindingListener p2Listener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String viewModelMultiUserModelP20 = TextViewBindingAdapter.getTextString(thirdEditText);
            // viewModel
            com.velbevel.devplayer.viewmodels.LogViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull1 = false;
            // viewModel.multiUserModel
            com.velbevel.devplayer.models.MultiUserDBModel viewModelMultiUserModel2 = null;
            // viewModel.multiUserModel != null
            boolean viewModelMultiUserModelJavaLangObjectNull3 = false;



            viewModelJavaLangObjectNull1 = (viewModel) != (null);
            if (viewModelJavaLangObjectNull1) {


                viewModelMultiUserModel2 = viewModel.multiUserModel;

                viewModelMultiUserModelJavaLangObjectNull3 = (viewModelMultiUserModel2) != (null);
                if (viewModelMultiUserModelJavaLangObjectNull3) {




                    viewModelMultiUserModel2.setP2(((java.lang.String) (viewModelMultiUserModelP20)));
                }
            }
        }
    };

    // Dirty Flags
    public long mDirtyFlags = -1L;

    static {
        // Each slot here fixes the cast applied in the private constructor. For example,
        // textinputlayour_name at 9 is cast to TextInputLayout and buttonVpn at 15 to Button, so
        // moving a slot means moving its cast too.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.ivImage, 5);
        viewIdMap.put(R.id.top_view, 6);
        viewIdMap.put(R.id.buttonRefreshDNS, 7);
        viewIdMap.put(R.id.tvHelp, 8);
        viewIdMap.put(R.id.textinputlayour_name, 9);
        viewIdMap.put(R.id.textinputlayour_username, 10);
        viewIdMap.put(R.id.rlPassword, 11);
        viewIdMap.put(R.id.textinputlayour_password, 12);
        viewIdMap.put(R.id.ic_eyes, 13);
        viewIdMap.put(R.id.text_url, 14);
        viewIdMap.put(R.id.buttonVpn, 15);
        viewIdMap.put(R.id.buttonActivationCode, 16);
    }

    public EditUserBinding(DataBindingComponent bindingComponent, View root) {
        // Seventeen slots cover indices 0 to 16, one more than the highest mapped slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, viewIdMap));
    }

    private EditUserBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // Arguments follow the base constructor's fixed order, with null for each view this form
        // does not have.
        super(bindingComponent, root, 0,
                null, ((Button) views[16]), ((Button) views[7]), ((Button) views[15]),
                null, ((EditText) views[2]), ((EditText) views[3]), ((EditText) views[4]), null,
                ((ImageView) views[13]), ((ImageView) views[5]), null, ((View) views[11]),
                ((TextView) views[14]), ((TextInputLayout) views[9]), ((TextInputLayout) views[12]),
                ((TextInputLayout) views[10]), null, ((ImageView) views[6]),
                ((TextView) views[8]));

        // initialize components
        firstEditText.setTag(null);
        secondEditText.setTag(null);
        thirdEditText.setTag(null);
        ((ScrollView) views[0]).setTag(null);
        ((LinearLayout) views[1]).setTag(null);

        // Ties this binding to the root view so it can be retrieved from that view.
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // The value 2 is the full-pass bit: 2 & 3 copies the text and 2 & 2 attaches the
            // listeners on the first pass.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Reading and resetting the flags under the lock means a bit set during this pass, for
        // example by setViewModel, is kept for the following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // viewModelMultiUserModelP1
        String viewModelMultiUserModelP1 = null;
        // viewModel.multiUserModel.p1
        String viewModelMultiUserModelP1Value = null;
        // viewModelMultiUserModelP2
        String viewModelMultiUserModelP2 = null;
        // viewModel
        com.velbevel.devplayer.viewmodels.LogViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.multiUserModel
        com.velbevel.devplayer.models.MultiUserDBModel viewModelMultiUserModel = null;
        // viewModel.multiUserModel != null
        boolean viewModelMultiUserModelJavaLangObjectNull = false;
        // viewModelMultiUserModelName
        String viewModelMultiUserModelName = null;
        // viewModel.multiUserModel.name
        String viewModelMultiUserModelNameValue = null;
        // viewModel.multiUserModel.p2
        String viewModelMultiUserModelP2Value = null;

        // Entered when bit 1 or bit 2 is set. The model is read only when both the view model and
        // multiUserModel exist; otherwise all three values stay null.
        if ((dirtyFlags & 0x3L) != 0) {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModelMultiUserModel = viewModel.multiUserModel;

                    viewModelMultiUserModelJavaLangObjectNull = (viewModelMultiUserModel) != (null);
                    if (viewModelMultiUserModelJavaLangObjectNull) {


                        viewModelMultiUserModelNameValue = viewModelMultiUserModel.getName();
                        viewModelMultiUserModelP2Value = viewModelMultiUserModel.getP2();
                        viewModelMultiUserModelP1Value = viewModelMultiUserModel.getP1();
                    }
                }

                // read viewModel.multiUserModel.name
                viewModelMultiUserModelName = viewModelMultiUserModelNameValue;
                // read viewModel.multiUserModel.p2
                viewModelMultiUserModelP2 = viewModelMultiUserModelP2Value;
                // read viewModel.multiUserModel.p1
                viewModelMultiUserModelP1 = viewModelMultiUserModelP1Value;
        }
        // Copies the values into the fields in the order name, p1, p2; a null value empties a
        // field that has text.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.firstEditText, viewModelMultiUserModelName);
            TextViewBindingAdapter.setText(this.secondEditText, viewModelMultiUserModelP1);
            TextViewBindingAdapter.setText(this.thirdEditText, viewModelMultiUserModelP2);
        }
        // Example: after setViewModel alone the flags are 1, and 1 & 2 is 0, so the listeners are
        // not attached again.
        if ((dirtyFlags & 0x2L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.firstEditText, null, null, null, nameListener);
            TextViewBindingAdapter.setTextWatcher(this.secondEditText, null, null, null, p1Listener);
            TextViewBindingAdapter.setTextWatcher(this.thirdEditText, null, null, null, p2Listener);
        }
    }

    @Override
    public void invalidateAll() {
      synchronized (this) {
        // Replacing the flags with 2 loses no pending work, because bit 2 by itself selects both
        // the text copy and the listener step.
        mDirtyFlags = 2L;
      }
      requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from any invalidation until executeBindings resets the flags to zero.
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setViewModel(LogViewModel viewModel) {
        // The new model is stored before bit 1 is set, so a pass that sees the bit also reads the
        // new model. The notification is sent before requestRebind.
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }
}
