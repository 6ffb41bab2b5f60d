/*
 * Gives typed access to the layout_listwithimage layout: a RelativeLayout root with an ImageView
 * and two TextViews for title and detail. inflate creates the tree and delegates to bind. bind
 * checks the children in a fixed order and builds the binding only if all three exist.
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

public final class LayoutListwithimageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView messageDetail;

  @NonNull
  public final TextView messageTitle;

  private LayoutListwithimageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView img,
      @NonNull TextView messageDetail, @NonNull TextView messageTitle) {
    this.rootView = rootView;
    this.img = img;
    this.messageDetail = messageDetail;
    this.messageTitle = messageTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListwithimageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent yields a detached root whose layout params are not derived from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListwithimageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_listwithimage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListwithimageBinding bind(@NonNull View rootView) {
    // Records the id of the first missing child view and reports it below.
    int id;
    missingId: {
      // The img and message_title ids are used by several layouts here, but each lookup is
      // confined to this rootView's tree, so the binding picks up only its own children.
      ImageView img = ViewBindings.findChildViewById(rootView, R.id.img);
      if (img == null) {
        id = R.id.img;
        break missingId;
      }
      // If img is present but message_detail and message_title are both missing, the loop exits at
      // this check and the error names message_detail.
      TextView messageDetail = ViewBindings.findChildViewById(rootView, R.id.message_detail);
      if (messageDetail == null) {
        id = R.id.message_detail;
        break missingId;
      }
      TextView messageTitle = ViewBindings.findChildViewById(rootView, R.id.message_title);
      if (messageTitle == null) {
        id = R.id.message_title;
        break missingId;
      }
      // Constructing the binding here is the only success path; the private constructor cannot be
      // reached any other way.
      return new LayoutListwithimageBinding((RelativeLayout) rootView, img, messageDetail,
          messageTitle);
    }
    // The readable name is built only on failure, since the lookup costs a resources call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
