/*
 * Holds the image and title views of one adapter_strategylist layout instance under its
 * RelativeLayout root. inflate creates the tree and hands it to bind. bind finds both children by
 * id and throws NullPointerException with the resource name of whichever is missing first.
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

public final class AdapterStrategylistBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView glListImg;

  @NonNull
  public final TextView glListTitle;

  /**
   * Called only by bind once both lookups have succeeded.
   */
  private AdapterStrategylistBinding(@NonNull RelativeLayout rootView, @NonNull ImageView glListImg,
      @NonNull TextView glListTitle) {
    this.rootView = rootView;
    this.glListImg = glListImg;
    this.glListTitle = glListTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterStrategylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterStrategylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root, not the parent; the parent, if any, only provides
    // layout params until it is added below.
    View root = inflater.inflate(R.layout.adapter_strategylist, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterStrategylistBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup. So if gl_list_img is found but gl_list_title is not, the break
    // leaves id equal to R.id.gl_list_title and the error names it.
    missingId: {
      id = R.id.gl_list_img;
      ImageView glListImg = ViewBindings.findChildViewById(rootView, id);
      if (glListImg == null) {
        break missingId;
      }

      id = R.id.gl_list_title;
      TextView glListTitle = ViewBindings.findChildViewById(rootView, id);
      if (glListTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a RelativeLayout.
      return new AdapterStrategylistBinding((RelativeLayout) rootView, glListImg, glListTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
