/*
 * Binds the arc_menu layout, which is inflated straight into a caller-supplied parent rather than
 * built as a separate tree. The parent itself becomes the binding's root. bind looks up the hint
 * image, the control FrameLayout and the ArcLayout beneath it, throwing with the resource name of
 * the first one missing.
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
import holdtime.xlxc_bb.vendor.arcmenu.ArcLayout;

public final class ArcMenuBinding implements ViewBinding {
  /**
   * Typed as a plain View, since the root is whatever view was handed to bind, which for inflate
   * is the parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView controlHint;

  @NonNull
  public final FrameLayout controlLayout;

  @NonNull
  public final ArcLayout itemLayout;

  private ArcMenuBinding(@NonNull View rootView, @NonNull ImageView controlHint,
      @NonNull FrameLayout controlLayout, @NonNull ArcLayout itemLayout) {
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

  /**
   * Has no parent-less overload: the layout is only ever inflated into an existing ViewGroup.
   */
  @NonNull
  public static ArcMenuBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
 {
    // Rejects a null parent before inflating, because the parent is both the attach target and the
    // root that bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so the following bind
    // searches parent, not the returned view.
    inflater.inflate(R.layout.arc_menu, parent);
    return bind(parent);
  }

  @NonNull
  public static ArcMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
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
      ArcLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      // No cast is applied; rootView is stored as given.
      return new ArcMenuBinding(rootView, controlHint, controlLayout, itemLayout);
    }
    // getResourceName renders the failed id as package:type/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
