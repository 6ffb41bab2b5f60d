/*
 * Binds the act_zoom layout to its delete and exit buttons, an inner RelativeLayout and a
 * ViewPager. Callers get an instance only from the two inflate overloads or from bind on an
 * existing view, since the constructor is private. bind checks all four children and throws
 * NullPointerException naming the first absent ID, so every public field is set once the binding
 * exists.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import holdtime.xlxc_bb.R;

public final class ActZoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button photoBtDel;

  @NonNull
  public final Button photoBtExit;

  /**
   * A child RelativeLayout distinct from the root returned by getRoot, even though both have the
   * same type.
   */
  @NonNull
  public final RelativeLayout photoRelativeLayout;

  @NonNull
  public final ViewPager viewPager;

  private ActZoomBinding(@NonNull RelativeLayout rootView, @NonNull Button photoBtDel,
      @NonNull Button photoBtExit, @NonNull RelativeLayout photoRelativeLayout,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.photoBtDel = photoBtDel;
    this.photoBtExit = photoBtExit;
    this.photoRelativeLayout = photoRelativeLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActZoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActZoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps parent's layout parameters
    // on the root; addView needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.act_zoom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActZoomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookups run photo_bt_del, photo_bt_exit, photo_relativeLayout, then viewPager. Since id
    // is updated before each lookup, a break reports exactly the view that failed; if only
    // viewPager is absent, the message names viewPager after the other three were found.
    missingId: {
      id = R.id.photo_bt_del;
      Button photoBtDel = ViewBindings.findChildViewById(rootView, id);
      if (photoBtDel == null) {
        break missingId;
      }

      id = R.id.photo_bt_exit;
      Button photoBtExit = ViewBindings.findChildViewById(rootView, id);
      if (photoBtExit == null) {
        break missingId;
      }

      id = R.id.photo_relativeLayout;
      RelativeLayout photoRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (photoRelativeLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // The ViewPager is looked up by ID like the plain widgets, so the layout must place it under
      // this root.
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Casting rootView requires the layout root to be a RelativeLayout; another root type throws
      // ClassCastException here.
      return new ActZoomBinding((RelativeLayout) rootView, photoBtDel, photoBtExit,
          photoRelativeLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
