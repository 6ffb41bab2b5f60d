/*
 * Binds the ray_menu layout, whose views are inflated straight into a parent supplied by the
 * caller. Unlike the other bindings here, inflate always attaches and then calls bind on the
 * parent itself, so getRoot returns that parent and the root is typed as a plain View. bind then
 * finds control_hint, control_layout and item_layout beneath it, the last being a RayLayout.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.vendor.arcmenu.RayLayout;

public final class RayMenuBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView controlHint;

  @NonNull
  public final FrameLayout controlLayout;

  @NonNull
  public final RayLayout itemLayout;

  private RayMenuBinding(@NonNull View rootView,@NonNull ImageView controlHint,
      @NonNull FrameLayout controlLayout,@NonNull RayLayout itemLayout) {
    this.rootView = rootView;
    this.controlHint = controlHint;
    this.controlLayout = controlLayout;
    this.itemLayout = itemLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RayMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.control_hint;
      ImageView controlHint = ViewBindings.findChildViewById(rootView, id);
      if (controlHint == null) {
        break missingId;
      }

      id = R.id.control_layout;
      FrameLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.item_layout;
      RayLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      // No cast here: rootView is stored as any View, matching the View return type of getRoot.
      return new RayMenuBinding(rootView, controlHint, controlLayout, itemLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RayMenuBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The NonNull annotation is not enforced at run time, so this check makes a null parent fail
    // here, with the message parent, rather than inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, the two-argument inflate adds the layout's views to parent, so
    // parent is the tree that bind searches.
    inflater.inflate(R.layout.ray_menu, parent);
    return bind(parent);
  }
}
