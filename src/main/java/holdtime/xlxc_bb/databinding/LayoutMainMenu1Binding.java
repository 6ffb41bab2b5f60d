/*
 * Gives typed access to the layout_main_menu1 layout: a LinearLayout root with an ImageView and a
 * TextView. inflate creates the tree and calls bind. bind returns a binding only when both
 * children exist and otherwise throws. It looks up the same two ids as LayoutMainMenuBinding, but
 * against the view tree of a different layout.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class LayoutMainMenu1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView menuImg;

  @NonNull
  public final TextView menuTitle;

  private LayoutMainMenu1Binding(@NonNull LinearLayout rootView, @NonNull ImageView menuImg,
      @NonNull TextView menuTitle) {
    this.rootView = rootView;
    this.menuImg = menuImg;
    this.menuTitle = menuTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainMenu1Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainMenu1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; adding to it happens only below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_main_menu1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainMenu1Binding bind(@NonNull View rootView) {
    // Records the id of the first missing child view and reports it below.
    int id;
    missingId: {
      // menu_img is checked before menu_title, so when both are missing the error names menu_img.
      ImageView menuImg = ViewBindings.findChildViewById(rootView, R.id.menu_img);
      if (menuImg == null) {
        id = R.id.menu_img;
        break missingId;
      }
      TextView menuTitle = ViewBindings.findChildViewById(rootView, R.id.menu_title);
      if (menuTitle == null) {
        id = R.id.menu_title;
        break missingId;
      }
      // The cast requires a LinearLayout root, so a layout whose root has a different type throws
      // ClassCastException here.
      return new LayoutMainMenu1Binding((LinearLayout) rootView, menuImg, menuTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
