/*
 * Base for a form binding that exposes four edit texts and a LogViewModel variable. Subclasses
 * store the model in mViewModel through setViewModel, and setVariable routes variable id 2 there
 * while rejecting any other id. No observed fields are tracked, so onFieldChange always reports no
 * change.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.velbevel.devplayer.viewmodels.LogViewModel;
import com.google.android.material.textfield.TextInputLayout;

public abstract class LogEditBaseBinding extends ViewDataBinding {
  public final EditText firstEditText;

  public final EditText secondEditText;

  public final EditText thirdEditText;

  public final EditText fourthEditText;

  /**
   * Written by the subclass's setViewModel and read by getViewModel, by the subclass's binding
   * pass and by its text listeners; null is allowed.
   */
  public LogViewModel mViewModel;

  public LogEditBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View button, Button buttonActivationCode, Button buttonRefreshDNS, Button buttonVpn,
      TextView etDNSText, EditText firstEditText, EditText secondEditText,
      EditText thirdEditText, EditText fourthEditText, ImageView icEyes, ImageView ivImage,
      LinearLayout llDnsOption, View rlPassword, TextView textUrl,
      TextInputLayout textinputlayourName, TextInputLayout textinputlayourPassword,
      TextInputLayout textinputlayourUsername, TextInputLayout textinputlayoutUrl,
      ImageView topView, TextView tvHelp) {
    // Only the four edit texts are kept as fields; the other views passed in are not stored here.
    super(_bindingComponent, _root, _localFieldCount);
    this.firstEditText = firstEditText;
    this.secondEditText = secondEditText;
    this.thirdEditText = thirdEditText;
    this.fourthEditText = fourthEditText;
  }

  public abstract void setViewModel(LogViewModel viewModel);

  public LogViewModel getViewModel() {
    return mViewModel;
  }

  /** The layouts bind one variable, the view model (BR id 2). */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (variableId != 2) {
      return false;
    }
    // A variable that is not a LogViewModel makes this cast throw ClassCastException; null passes
    // the cast and clears the model.
    setViewModel((LogViewModel) variable);
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
