/*
 * Turns the custom_dialog_pay layout into an object with one typed field per child view. Either
 * inflate method builds the view tree from that layout and passes its root to bind. bind looks up
 * seven children by id and throws as soon as one is missing. All fields are set once in the
 * private constructor, so callers read views from fields instead of searching the tree each time.
 * bind can also take a tree inflated elsewhere, as long as its root is a RelativeLayout.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class CustomDialogPayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView aliimg;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final RelativeLayout rl1;

  @NonNull
  public final RelativeLayout rl2;

  @NonNull
  public final View v3;

  @NonNull
  public final ImageView wechatimg;

  private CustomDialogPayBinding(@NonNull RelativeLayout rootView, @NonNull ImageView aliimg,
      @NonNull ImageView img, @NonNull ImageView img1, @NonNull RelativeLayout rl1,
      @NonNull RelativeLayout rl2, @NonNull View v3, @NonNull ImageView wechatimg) {
    this.rootView = rootView;
    this.aliimg = aliimg;
    this.img = img;
    this.img1 = img1;
    this.rl1 = rl1;
    this.rl2 = rl2;
    this.v3 = v3;
    this.wechatimg = wechatimg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root gets no layout params from a container and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false takes layout params from parent while
    // leaving attachment to the addView below. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.custom_dialog_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogPayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so on a break it still holds the id that was not found. For
    // example, if aliimg and img are found but img1 is not, the third check breaks out and the
    // message names img1.
    missingId: {
      id = R.id.aliimg;
      ImageView aliimg = ViewBindings.findChildViewById(rootView, id);
      if (aliimg == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.img1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.rl1;
      RelativeLayout rl1 = ViewBindings.findChildViewById(rootView, id);
      if (rl1 == null) {
        break missingId;
      }

      id = R.id.rl2;
      RelativeLayout rl2 = ViewBindings.findChildViewById(rootView, id);
      if (rl2 == null) {
        break missingId;
      }

      id = R.id.v3;
      View v3 = ViewBindings.findChildViewById(rootView, id);
      if (v3 == null) {
        break missingId;
      }

      id = R.id.wechatimg;
      ImageView wechatimg = ViewBindings.findChildViewById(rootView, id);
      if (wechatimg == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a RelativeLayout, even when all
      // seven children were found.
      return new CustomDialogPayBinding((RelativeLayout) rootView, aliimg, img, img1, rl1, rl2, v3,
          wechatimg);
    }
    // Reached only through a break, and getResourceName turns the numeric id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
