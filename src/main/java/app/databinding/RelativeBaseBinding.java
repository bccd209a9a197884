/*
 * Base for bindings of a RelativeLayout-rooted layout; it keeps only the root layout as a field
 * and passes the rest to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class RelativeBaseBinding extends ViewDataBinding {
  public final RelativeLayout rootLayout;

  public RelativeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView companyName, ImageView ivAppLogo, RelativeLayout rootLayout,
      TextView textDevBy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
