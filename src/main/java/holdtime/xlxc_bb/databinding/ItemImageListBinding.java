/*
 * Turns the item_image_list layout into an object with typed fields for two ImageViews and a
 * TextView. inflate builds the tree and passes its root to bind. bind resolves the three children
 * by id and throws on the first one missing. Fields are final and set once in the private
 * constructor. A tree inflated elsewhere may be bound too, as long as its root is a
 * RelativeLayout.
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

public final class ItemImageListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * Typed as TextView even though its name suggests a background, and bind looks it up as a
   * TextView.
   */
  @NonNull
  public final TextView imageSelectedBg;

  @NonNull
  public final ImageView selectedTag;

  private ItemImageListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull TextView imageSelectedBg, @NonNull ImageView selectedTag) {
    this.rootView = rootView;
    this.image = image;
    this.imageSelectedBg = imageSelectedBg;
    this.selectedTag = selectedTag;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, leaving the root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, attachment comes from addView, and attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_image_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order image, image_selected_bg, selected_tag. If only selected_tag is
    // absent, the first two succeed and the message names selected_tag.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_selected_bg;
      TextView imageSelectedBg = ViewBindings.findChildViewById(rootView, id);
      if (imageSelectedBg == null) {
        break missingId;
      }

      id = R.id.selected_tag;
      ImageView selectedTag = ViewBindings.findChildViewById(rootView, id);
      if (selectedTag == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new ItemImageListBinding((RelativeLayout) rootView, image, imageSelectedBg,
          selectedTag);
    }
    // Uses the id left by the failed check to build a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
