/*
 * Gives typed access to the layout_listwithoutimage layout: its RelativeLayout root, an ImageView
 * and a message_title TextView. inflate creates the tree and passes it to bind. bind builds the
 * binding only when both children are found, and otherwise throws with the missing view's resource
 * name.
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

public final class LayoutListwithoutimageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView messageTitle;

  private LayoutListwithoutimageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView img,
      @NonNull TextView messageTitle) {
    this.rootView = rootView;
    this.img = img;
    this.messageTitle = messageTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListwithoutimageBinding inflate(@NonNull LayoutInflater inflater) {
    // This form never attaches and gives the inflater no parent, so the caller must add the root
    // to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListwithoutimageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_listwithoutimage, parent, false);
    // parent is dereferenced only here, so a null parent is fine as long as attachToParent is
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListwithoutimageBinding bind(@NonNull View rootView) {
    // Records the id of the first missing child view and reports it below.
    int id;
    missingId: {
      ImageView img = ViewBindings.findChildViewById(rootView, R.id.img);
      if (img == null) {
        id = R.id.img;
        break missingId;
      }
      // img is checked first, so a layout lacking both children reports img in the exception.
      TextView messageTitle = ViewBindings.findChildViewById(rootView, R.id.message_title);
      if (messageTitle == null) {
        id = R.id.message_title;
        break missingId;
      }
      // The root cast requires a RelativeLayout root; a different root type fails here.
      return new LayoutListwithoutimageBinding((RelativeLayout) rootView, img, messageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
