/*
 * Gives typed access to the layout_main_menu layout: a LinearLayout root with an ImageView and a
 * TextView. inflate builds the tree and delegates to bind. bind succeeds only if both children are
 * found. It shares the menu_img and menu_title ids with LayoutMainMenu1Binding but inflates a
 * different layout.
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

public final class LayoutMainMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView menuImg;

  @NonNull
  public final TextView menuTitle;

  private LayoutMainMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView menuImg,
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
  public static LayoutMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root has no parent-derived layout params and must be attached by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_main_menu, parent, false);
    if (attachToParent) {
      // Only this branch touches parent, so a null parent would throw NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainMenuBinding bind(@NonNull View rootView) {
    // Records the id of the first missing child view and reports it below.
    int id;
    missingId: {
      // Lookups happen in order, so a missing menu_img is reported even if menu_title is also
      // absent.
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
      // The cast requires the layout root to be a LinearLayout.
      return new LayoutMainMenuBinding((LinearLayout) rootView, menuImg, menuTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
