/*
 * Gives typed access to the layout_load layout: a RelativeLayout root with a FrameLayout, three
 * ImageViews and a Button. inflate builds the view tree and delegates to bind. bind checks the
 * five children one by one in a fixed order. It returns a binding only if every one is present and
 * otherwise throws, naming the first absent child.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class LayoutLoadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Container view typed as FrameLayout, so callers can add child views to it.
   */
  @NonNull
  public final FrameLayout adsFl;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView loadImg;

  @NonNull
  public final Button skipBtn;

  private LayoutLoadBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout adsFl,
      @NonNull ImageView img, @NonNull ImageView img1, @NonNull ImageView loadImg,
      @NonNull Button skipBtn) {
    this.rootView = rootView;
    this.adsFl = adsFl;
    this.img = img;
    this.img1 = img1;
    this.loadImg = loadImg;
    this.skipBtn = skipBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; attaching is left to the addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadBinding bind(@NonNull View rootView) {
    // Records the id of the first missing child view and reports it below.
    int id;
    missingId: {
      // Checks run adsFl, img, img1, load_img, skip_btn; for example, if img1 and skip_btn are
      // both missing, img1 is reported because its check comes first.
      FrameLayout adsFl = ViewBindings.findChildViewById(rootView, R.id.adsFl);
      if (adsFl == null) {
        id = R.id.adsFl;
        break missingId;
      }
      ImageView img = ViewBindings.findChildViewById(rootView, R.id.img);
      if (img == null) {
        id = R.id.img;
        break missingId;
      }
      ImageView img1 = ViewBindings.findChildViewById(rootView, R.id.img1);
      if (img1 == null) {
        id = R.id.img1;
        break missingId;
      }
      ImageView loadImg = ViewBindings.findChildViewById(rootView, R.id.load_img);
      if (loadImg == null) {
        id = R.id.load_img;
        break missingId;
      }
      // The skip_btn view must be a Button or a subclass of it, or the implicit cast on this
      // assignment throws ClassCastException.
      Button skipBtn = ViewBindings.findChildViewById(rootView, R.id.skip_btn);
      if (skipBtn == null) {
        id = R.id.skip_btn;
        break missingId;
      }
      // Reached only after all five lookups succeed, so no field of the binding is ever null.
      return new LayoutLoadBinding((RelativeLayout) rootView, adsFl, img, img1, loadImg, skipBtn);
    }
    // id holds the value set just before the break, so it names the first failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
