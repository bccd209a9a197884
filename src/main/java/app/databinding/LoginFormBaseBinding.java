/*
 * Base for bindings of a form with four edit texts. The constructor accepts every mapped view,
 * keeps only the edit texts as public fields for subclasses and their listeners, and passes the
 * component, root view and observed-field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

public abstract class LoginFormBaseBinding extends ViewDataBinding {
  /**
   * Subclasses pass slot 2 here and slots 3 to 5 for the next three; the constructors dereference
   * all four, so none may be null.
   */
  public final EditText firstEditText;

  public final EditText secondEditText;

  public final EditText thirdEditText;

  public final EditText fourthEditText;

  public LoginFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View button, Button buttonActivationCode, Button buttonVpn,
      EditText firstEditText, EditText secondEditText, EditText thirdEditText,
      EditText fourthEditText, ImageView icEyes, RelativeLayout rlPassword,
      TextView textUrl, TextInputLayout textinputlayourName,
      TextInputLayout textinputlayourPassword, TextInputLayout textinputlayourUsername,
      TextInputLayout textinputlayoutUrl, ImageView topView, TextView tvHelp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstEditText = firstEditText;
    this.secondEditText = secondEditText;
    this.thirdEditText = thirdEditText;
    this.fourthEditText = fourthEditText;
  }
}
