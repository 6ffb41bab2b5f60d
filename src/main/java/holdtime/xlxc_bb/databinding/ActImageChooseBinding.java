/*
 * Binds the act_image_choose layout, whose root is a RelativeLayout, to a finish button, a grid
 * and the included title bar. inflate creates the view tree and hands it to bind. bind resolves
 * every child by ID in a fixed order, so the returned object never carries a null field. A layout
 * that lacks any of these IDs fails at bind time instead of later at first use.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class ActImageChooseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button finishBtn;

  @NonNull
  public final GridView gridview;

  @NonNull
  public final HeaderTitlebarBinding titleBar;

  private ActImageChooseBinding(@NonNull RelativeLayout rootView, @NonNull Button finishBtn,
      @NonNull GridView gridview, @NonNull HeaderTitlebarBinding titleBar) {
    this.rootView = rootView;
    this.finishBtn = finishBtn;
    this.gridview = gridview;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActImageChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActImageChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent but not attached to it, and is added only when
    // attachToParent is true; a null parent with true fails at addView.
    View root = inflater.inflate(R.layout.act_image_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActImageChooseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookups run finish_btn, then gridview, then title_bar. The first one that returns null
    // breaks out with id still set to that resource, so a layout missing both the grid and the
    // title bar reports only gridview.
    missingId: {
      id = R.id.finish_btn;
      Button finishBtn = ViewBindings.findChildViewById(rootView, id);
      if (finishBtn == null) {
        break missingId;
      }

      id = R.id.gridview;
      GridView gridview = ViewBindings.findChildViewById(rootView, id);
      if (gridview == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The included title bar is bound through HeaderTitlebarBinding.bind, which can throw in
      // turn if that layout lacks its own required views.
      HeaderTitlebarBinding binding_titleBar = HeaderTitlebarBinding.bind(titleBar);

      // rootView is cast to RelativeLayout, so this binding only fits layouts whose root is that
      // type.
      return new ActImageChooseBinding((RelativeLayout) rootView, finishBtn, gridview,
          binding_titleBar);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message reads as a
    // name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
