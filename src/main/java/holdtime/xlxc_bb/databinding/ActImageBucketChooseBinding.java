/*
 * Binds the act_image_bucket_choose layout, whose root is a RelativeLayout, to typed fields for
 * its list and its included title bar. Both inflate overloads end in bind, which looks up each
 * required child by ID and either returns a complete binding or throws. The title bar is wrapped
 * in its own HeaderTitlebarBinding, so its views are reached through titleBar.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class ActImageBucketChooseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listview;

  /**
   * A nested binding for the included title bar layout rather than a raw View.
   */
  @NonNull
  public final HeaderTitlebarBinding titleBar;

  private ActImageBucketChooseBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listview, @NonNull HeaderTitlebarBinding titleBar) {
    this.rootView = rootView;
    this.listview = listview;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActImageBucketChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActImageBucketChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout parameters that suit that parent, while attaching is
    // done separately below; when attachToParent is true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.act_image_bucket_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActImageBucketChooseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the ID being looked up, so a break leaves it naming the first missing view.
    // For example, if listview is found but title_bar is not, the exception names title_bar.
    missingId: {
      id = R.id.listview;
      ListView listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      HeaderTitlebarBinding binding_titleBar = HeaderTitlebarBinding.bind(titleBar);

      // The cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new ActImageBucketChooseBinding((RelativeLayout) rootView, listview, binding_titleBar
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
