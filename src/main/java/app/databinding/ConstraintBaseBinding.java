/*
 * Base for bindings of a ConstraintLayout-rooted layout. The constructor accepts every mapped view
 * but keeps only the root layout as a field, and passes the component, root view and
 * observed-field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ConstraintBaseBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;

  public ConstraintBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivChannelLogo, ImageView ivHeart, ImageView ivPlay,
      ConstraintLayout rootLayout, ConstraintLayout main, ProgressBar progressTimeLine,
      TextView textViewCurrentProgramName, TextView tvChannelName, TextView tvChannelNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
