/*
 * Wraps one adapter_strategy layout instance, exposing four ImageView children and one TextView
 * under a RelativeLayout root as final fields. Creation goes through inflate, which builds the
 * tree, then bind, which locates each child by id. bind either returns a fully populated binding
 * or throws naming the first id it could not find.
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

public final class AdapterStrategyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView54;

  @NonNull
  public final ImageView imageView55;

  @NonNull
  public final ImageView waterfallsImage;

  @NonNull
  public final TextView waterfallsTitle;

  @NonNull
  public final ImageView xuechegonglueTop;

  /**
   * Reachable only from bind, which ensures each argument is non-null.
   */
  private AdapterStrategyBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView54, @NonNull ImageView imageView55,
      @NonNull ImageView waterfallsImage, @NonNull TextView waterfallsTitle,
      @NonNull ImageView xuechegonglueTop) {
    this.rootView = rootView;
    this.imageView54 = imageView54;
    this.imageView55 = imageView55;
    this.waterfallsImage = waterfallsImage;
    this.waterfallsTitle = waterfallsTitle;
    this.xuechegonglueTop = xuechegonglueTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterStrategyBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a container and returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterStrategyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself. Letting the inflater
    // attach would return the parent instead of the item root that bind expects.
    View root = inflater.inflate(R.layout.adapter_strategy, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterStrategyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The shared id is reassigned before each lookup, and when one returns null the break leaves
    // it holding that id. For example, with imageView54 and imageView55 present but
    // waterfalls_image absent, the message names waterfalls_image.
    missingId: {
      id = R.id.imageView54;
      ImageView imageView54 = ViewBindings.findChildViewById(rootView, id);
      if (imageView54 == null) {
        break missingId;
      }

      id = R.id.imageView55;
      ImageView imageView55 = ViewBindings.findChildViewById(rootView, id);
      if (imageView55 == null) {
        break missingId;
      }

      id = R.id.waterfalls_image;
      ImageView waterfallsImage = ViewBindings.findChildViewById(rootView, id);
      if (waterfallsImage == null) {
        break missingId;
      }

      id = R.id.waterfalls_title;
      TextView waterfallsTitle = ViewBindings.findChildViewById(rootView, id);
      if (waterfallsTitle == null) {
        break missingId;
      }

      id = R.id.xuechegonglue_top;
      ImageView xuechegonglueTop = ViewBindings.findChildViewById(rootView, id);
      if (xuechegonglueTop == null) {
        break missingId;
      }

      return new AdapterStrategyBinding((RelativeLayout) rootView, imageView54, imageView55,
          waterfallsImage, waterfallsTitle, xuechegonglueTop);
    }
    // getResourceName gives the package:type/name form of the id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
