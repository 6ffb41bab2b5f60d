/*
 * Binds the actionbar_image layout, rooted in a RelativeLayout, to three ImageViews and one
 * TextView. inflate builds the view and always passes it to bind. bind either returns an object
 * with all four fields filled or throws NullPointerException naming the missing ID. Callers reach
 * the root through getRoot, which returns the same RelativeLayout passed in.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class ActionbarImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is final and set once in the constructor, so it keeps pointing at the same
   * widget for the life of the binding.
   */
  @NonNull
  public final ImageView actionbarLocationImg;

  @NonNull
  public final TextView actionbarLocationTv;

  @NonNull
  public final ImageView actionbarMiddleImg;

  @NonNull
  public final ImageView leftImg;

  private ActionbarImageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView actionbarLocationImg, @NonNull TextView actionbarLocationTv,
      @NonNull ImageView actionbarMiddleImg, @NonNull ImageView leftImg) {
    this.rootView = rootView;
    this.actionbarLocationImg = actionbarLocationImg;
    this.actionbarLocationTv = actionbarLocationTv;
    this.actionbarMiddleImg = actionbarMiddleImg;
    this.leftImg = leftImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters at inflation; when attachToParent is true the
    // root is added afterwards, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.actionbar_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The four lookups run actionbar_location_img, actionbar_location_tv, actionbar_middle_img,
    // then left_img. The label block lets any failed lookup skip to a single throw site, with id
    // still holding the failing resource.
    missingId: {
      id = R.id.actionbar_location_img;
      ImageView actionbarLocationImg = ViewBindings.findChildViewById(rootView, id);
      if (actionbarLocationImg == null) {
        break missingId;
      }

      id = R.id.actionbar_location_tv;
      TextView actionbarLocationTv = ViewBindings.findChildViewById(rootView, id);
      if (actionbarLocationTv == null) {
        break missingId;
      }

      id = R.id.actionbar_middle_img;
      ImageView actionbarMiddleImg = ViewBindings.findChildViewById(rootView, id);
      if (actionbarMiddleImg == null) {
        break missingId;
      }

      id = R.id.left_img;
      // left_img is checked last, so a layout missing both it and an earlier view reports only the
      // earlier one.
      ImageView leftImg = ViewBindings.findChildViewById(rootView, id);
      if (leftImg == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so this binding cannot wrap a layout that uses another
      // root type.
      return new ActionbarImageBinding((RelativeLayout) rootView, actionbarLocationImg,
          actionbarLocationTv, actionbarMiddleImg, leftImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
