/*
 * Gives typed access to the layout_listwithimage_remoteproduct layout: a RelativeLayout root
 * holding an ImageView, a nested RelativeLayout and a content TextView. inflate builds the tree
 * and hands it to bind. bind either returns a binding with every child set or throws, naming the
 * first child it could not find.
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

public final class LayoutListwithimageRemoteproductBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView img;

  /**
   * A RelativeLayout below the root, distinct from rootView even though both share the same type.
   */
  @NonNull
  public final RelativeLayout rl;

  @NonNull
  public final TextView tvContent;

  private LayoutListwithimageRemoteproductBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView img, @NonNull RelativeLayout rl, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.img = img;
    this.rl = rl;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListwithimageRemoteproductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListwithimageRemoteproductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With parent passed but attachToParent false to the inflater, layout params come from parent
    // while the attach step is left to the check below.
    View root = inflater.inflate(R.layout.layout_listwithimage_remoteproduct, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListwithimageRemoteproductBinding bind(@NonNull View rootView) {
    // Records the id of the first missing child view and reports it below.
    int id;
    missingId: {
      ImageView img = ViewBindings.findChildViewById(rootView, R.id.img);
      if (img == null) {
        id = R.id.img;
        break missingId;
      }
      // The found view is cast to the declared type on assignment, so if the rl id matched a
      // non-RelativeLayout view this line throws ClassCastException.
      RelativeLayout rl = ViewBindings.findChildViewById(rootView, R.id.rl);
      if (rl == null) {
        id = R.id.rl;
        break missingId;
      }
      TextView tvContent = ViewBindings.findChildViewById(rootView, R.id.tv_content);
      if (tvContent == null) {
        id = R.id.tv_content;
        break missingId;
      }
      // Order of constructor arguments must match the parameter list, and img, rl and tvContent
      // are all non-null here.
      return new LayoutListwithimageRemoteproductBinding((RelativeLayout) rootView, img, rl,
          tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
