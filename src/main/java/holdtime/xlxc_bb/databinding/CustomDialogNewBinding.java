/*
 * Binds one custom_dialog_new layout instance, holding six named descendants of its RelativeLayout
 * root as final fields, including two Button and two ImageView views. inflate creates the tree and
 * passes it to bind. bind looks up all six ids in a fixed order and either returns a complete
 * binding or throws NullPointerException naming the first id without a view.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class CustomDialogNewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View bk;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView img;

  @NonNull
  public final RelativeLayout rl;

  @NonNull
  public final Button signin;

  @NonNull
  public final Button signout;

  /**
   * Only bind calls this, after each lookup has returned non-null.
   */
  private CustomDialogNewBinding(@NonNull RelativeLayout rootView, @NonNull View bk,
      @NonNull ImageView close, @NonNull ImageView img, @NonNull RelativeLayout rl,
      @NonNull Button signin, @NonNull Button signout) {
    this.rootView = rootView;
    this.bk = bk;
    this.close = close;
    this.img = img;
    this.rl = rl;
    this.signin = signin;
    this.signout = signout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false), giving a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the inflated root rather than the parent; any
    // parent only lends layout params until the manual attach below.
    View root = inflater.inflate(R.layout.custom_dialog_new, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogNewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is stored just before its lookup. For example, if the first four views exist and
    // signin does not, the break leaves id equal to R.id.signin and signout is never searched.
    missingId: {
      id = R.id.bk;
      View bk = ViewBindings.findChildViewById(rootView, id);
      if (bk == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.rl;
      RelativeLayout rl = ViewBindings.findChildViewById(rootView, id);
      if (rl == null) {
        break missingId;
      }

      id = R.id.signin;
      Button signin = ViewBindings.findChildViewById(rootView, id);
      if (signin == null) {
        break missingId;
      }

      id = R.id.signout;
      Button signout = ViewBindings.findChildViewById(rootView, id);
      if (signout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout and otherwise throws
      // ClassCastException.
      return new CustomDialogNewBinding((RelativeLayout) rootView, bk, close, img, rl, signin,
          signout);
    }
    // getResourceName converts the id into its package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
