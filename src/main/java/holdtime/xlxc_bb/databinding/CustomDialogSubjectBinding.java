/*
 * Turns the custom_dialog_subject layout into an object with typed fields for four buttons, two
 * image views and two layouts. inflate builds the tree from that layout and passes its root to
 * bind. bind resolves eight child ids in a fixed order and stops at the first one it cannot find.
 * The result is immutable, with every field final and set in the private constructor. A tree
 * inflated elsewhere can be passed to bind as well, as long as its root is a RelativeLayout.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class CustomDialogSubjectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnFour;

  @NonNull
  public final Button btnOne;

  @NonNull
  public final Button btnThree;

  @NonNull
  public final Button btnTwo;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView img;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final RelativeLayout rl;

  private CustomDialogSubjectBinding(@NonNull RelativeLayout rootView, @NonNull Button btnFour,
      @NonNull Button btnOne, @NonNull Button btnThree, @NonNull Button btnTwo,
      @NonNull ImageView close, @NonNull ImageView img, @NonNull LinearLayout ll,
      @NonNull RelativeLayout rl) {
    this.rootView = rootView;
    this.btnFour = btnFour;
    this.btnOne = btnOne;
    this.btnThree = btnThree;
    this.btnTwo = btnTwo;
    this.close = close;
    this.img = img;
    this.ll = ll;
    this.rl = rl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with a null parent and no attachment, so the root has no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here so that attaching happens only through the explicit addView. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.custom_dialog_subject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogSubjectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The buttons are searched in id-name order (four, one, three, two), not numeric order. If
    // several views are missing, the error reports only the first one in this sequence. For
    // example, with btn_one and close both absent, the message names btn_one.
    missingId: {
      id = R.id.btn_four;
      Button btnFour = ViewBindings.findChildViewById(rootView, id);
      if (btnFour == null) {
        break missingId;
      }

      id = R.id.btn_one;
      Button btnOne = ViewBindings.findChildViewById(rootView, id);
      if (btnOne == null) {
        break missingId;
      }

      id = R.id.btn_three;
      Button btnThree = ViewBindings.findChildViewById(rootView, id);
      if (btnThree == null) {
        break missingId;
      }

      id = R.id.btn_two;
      Button btnTwo = ViewBindings.findChildViewById(rootView, id);
      if (btnTwo == null) {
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

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.rl;
      RelativeLayout rl = ViewBindings.findChildViewById(rootView, id);
      if (rl == null) {
        break missingId;
      }

      // All eight lookups succeeded; a root that is not a RelativeLayout still fails here with
      // ClassCastException.
      return new CustomDialogSubjectBinding((RelativeLayout) rootView, btnFour, btnOne, btnThree,
          btnTwo, close, img, ll, rl);
    }
    // id holds the id of the failed lookup, and getResourceName converts it into a readable name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
