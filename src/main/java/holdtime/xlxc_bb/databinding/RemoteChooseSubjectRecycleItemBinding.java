/*
 * Binds remote_choose_subject_recycle_item, a RelativeLayout with a begin button, three title text
 * views and two detail text views. The inflate overloads create the tree and pass its root to
 * bind. bind resolves all six children in a fixed order and returns a binding only if every one
 * exists. Callers then fill the views through the public final fields without further lookups, and
 * the private constructor keeps bind as the only way to build an instance.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class RemoteChooseSubjectRecycleItemBinding implements ViewBinding {
  /**
   * Private and read through getRoot, which narrows the ViewBinding return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBegin;

  @NonNull
  public final TextView tvDetail1;

  @NonNull
  public final TextView tvDetail2;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitle1;

  @NonNull
  public final TextView tvTitle2;

  private RemoteChooseSubjectRecycleItemBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnBegin, @NonNull TextView tvDetail1, @NonNull TextView tvDetail2,
      @NonNull TextView tvTitle, @NonNull TextView tvTitle1, @NonNull TextView tvTitle2) {
    this.rootView = rootView;
    this.btnBegin = btnBegin;
    this.tvDetail1 = tvDetail1;
    this.tvDetail2 = tvDetail2;
    this.tvTitle = tvTitle;
    this.tvTitle1 = tvTitle1;
    this.tvTitle2 = tvTitle2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemoteChooseSubjectRecycleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form for a tree with no parent: no layout params come from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemoteChooseSubjectRecycleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent's type decide the root's layout
    // params. The view is added afterwards only when attachToParent is true, and parent must not
    // be null in that case.
    View root = inflater.inflate(R.layout.remote_choose_subject_recycle_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoteChooseSubjectRecycleItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order decides the reported id. For example, with btn_begin present but tv_detail2
      // and tv_title1 missing, the exception names tv_detail2.
      id = R.id.btn_begin;
      Button btnBegin = ViewBindings.findChildViewById(rootView, id);
      if (btnBegin == null) {
        break missingId;
      }

      id = R.id.tv_detail1;
      TextView tvDetail1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail1 == null) {
        break missingId;
      }

      id = R.id.tv_detail2;
      TextView tvDetail2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail2 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title1;
      TextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.tv_title2;
      TextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      // Reached only after all six lookups returned a view. The root cast throws
      // ClassCastException if the layout root is not a RelativeLayout.
      return new RemoteChooseSubjectRecycleItemBinding((RelativeLayout) rootView, btnBegin,
          tvDetail1, tvDetail2, tvTitle, tvTitle1, tvTitle2);
    }
    // id still holds the value that failed when the break was taken; getResourceName expands it to
    // the resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
