/*
 * Keeps three edit texts on the add-user form in two-way sync with the name, p1 and p2 values held
 * by the view model's multiUserModel. setViewModel and invalidateAll record work as bits in
 * mDirtyFlags and call requestRebind. executeBindings later takes the flags under the object lock
 * and copies the model values into the edit texts; on a full pass it also attaches the three
 * inverse listeners. Those listeners run when the text changes and write the new text back through
 * the model setters, so values flow model-to-view in executeBindings and view-to-model in the
 * listeners.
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

import androidx.databinding.adapters.TextViewBindingAdapter;

public class AddUserBinding extends LogEditBaseBinding {

    /**
     * Maps layout view ids to their slots in the views array built by mapBindings. Slots 0 to 4
     * are not in this map: those views are found by tag, which is why the constructor clears
     * exactly those tags.
     */
    public static final SparseIntArray viewIdMap;

    /**
     * Copies the first edit text's text into multiUserModel through setName. If mViewModel or its
     * multiUserModel is null when the text changes, the edit is dropped and not kept for later.
     */
    public InverseBindingListener nameListener = new InverseBindingListener() {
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
     * Follows the same path as nameListener, but reads the second edit text and writes through
     * setP1.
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
     * Follows the same path again, reading the third edit text and writing through setP2.
     */
    public InverseBindingListener p2Listener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String viewModelMultiUserModelP20 = TextViewBindingAdapter.getTextString(thirdEditText);
            com.velbevel.devplayer.viewmodels.LogViewModel viewModel = mViewModel;
            boolean viewModelJavaLangObjectNull1 = false;
            com.velbevel.devplayer.models.MultiUserDBModel viewModelMultiUserModel2 = null;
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
        // Each slot number decides the cast used in the private constructor. For example, slot 7
        // is cast to Button and slot 8 to TextView, so moving an id to another slot means moving
        // its cast as well.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.ivImage, 5);
        viewIdMap.put(R.id.top_view, 6);
        viewIdMap.put(R.id.buttonRefreshDNS, 7);
        viewIdMap.put(R.id.tvHelp, 8);
        viewIdMap.put(R.id.rlPassword, 9);
        viewIdMap.put(R.id.ic_eyes, 10);
    }

    public AddUserBinding(DataBindingComponent bindingComponent, View root) {
        // The array has 11 slots, indices 0 to 10, which is one more than the highest slot in
        // viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, viewIdMap));
    }

    private AddUserBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // Passes the found views in the base constructor's fixed parameter order, with null for
        // each view this form does not have.
        super(bindingComponent, root, 0,
                null, null, ((Button) views[7]),
                null, null, ((EditText) views[2]), ((EditText) views[3]), ((EditText) views[4]), null,
                ((ImageView) views[10]), ((ImageView) views[5]), null, ((View) views[9]),
                null, null, null, null, null, ((ImageView) views[6]),
                ((TextView) views[8]));

        // initialize components
        firstEditText.setTag(null);
        secondEditText.setTag(null);
        thirdEditText.setTag(null);
        ((ScrollView) views[0]).setTag(null);
        ((LinearLayout) views[1]).setTag(null);

        // Stores this binding on the root view under the dataBinding key, so the binding can be
        // looked up from that view later.
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // The value 2 marks a full pass. On the first executeBindings, 2 & 3 is non-zero, so
            // the text is copied in, and 2 & 2 is non-zero, so the listeners are attached.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The flags are read and reset to zero under the lock. A setViewModel call during the pass
        // then sets a new bit that the next pass will see, instead of that bit being cleared here.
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

        // Bit 1 (view model replaced) or bit 2 (full pass) both require reading the model again.
        // If there is no view model or no multiUserModel, all three values stay null.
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
        // Copies the three values into the edit texts; a null value empties a field that currently
        // shows text.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.firstEditText, viewModelMultiUserModelName);
            TextViewBindingAdapter.setText(this.secondEditText, viewModelMultiUserModelP1);
            TextViewBindingAdapter.setText(this.thirdEditText, viewModelMultiUserModelP2);
        }
        // Example: after setViewModel alone the flags are 1, and 1 & 2 is 0, so the listeners are
        // not attached again. Only a pass with bit 2 set attaches them.
        if ((dirtyFlags & 0x2L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.firstEditText, null, null, null, nameListener);
            TextViewBindingAdapter.setTextWatcher(this.secondEditText, null, null, null, p1Listener);
            TextViewBindingAdapter.setTextWatcher(this.thirdEditText, null, null, null, p2Listener);
        }
    }

    @Override
    public void invalidateAll() {
      synchronized (this) {
        // Replacing any pending bits with 2 loses no work, because 2 & 3 still selects the text
        // copy as well as the listener step.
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
        // The field is written before bit 1 is set, so the pass that sees the bit also reads the
        // new model. The change notification is sent before the rebind is scheduled.
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }
}
