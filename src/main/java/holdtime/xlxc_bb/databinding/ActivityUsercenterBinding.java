/*
 * Collects the seven required child views of the activity_usercenter layout into final fields
 * alongside its RelativeLayout root. These include a CircleImageView, three TextViews, a ListView
 * and a LinearLayout. The inflate overloads produce the view tree and hand it to bind, which can
 * also wrap a view inflated by other means. bind checks the seven IDs one after another and aborts
 * at the first absent one with a NullPointerException, so a successful call never yields a null
 * field.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import holdtime.xlxc_bb.R;

public final class ActivityUsercenterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final ImageView centerBk;

  @NonNull
  public final TextView centerXyMobile;

  @NonNull
  public final TextView centerXyName;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final TextView tvPrivacy;

  /**
   * Private, so instances come only from bind after every reference has been checked for null.
   */
  private ActivityUsercenterBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView avatar, @NonNull ImageView centerBk,
      @NonNull TextView centerXyMobile, @NonNull TextView centerXyName, @NonNull ListView listView,
      @NonNull LinearLayout ll, @NonNull TextView tvPrivacy) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.centerBk = centerBk;
    this.centerXyMobile = centerXyMobile;
    this.centerXyName = centerXyName;
    this.listView = listView;
    this.ll = ll;
    this.tvPrivacy = tvPrivacy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUsercenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUsercenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; attachToParent is honoured by addView afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_usercenter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUsercenterBinding bind(@NonNull View rootView) {
    int id;
    // The checks follow the constructor's parameter order. With avatar and center_bk present but
    // center_xy_mobile absent, the break leaves id at center_xy_mobile, and later views are not
    // looked up.
    missingId: {
      id = R.id.avatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.center_bk;
      ImageView centerBk = ViewBindings.findChildViewById(rootView, id);
      if (centerBk == null) {
        break missingId;
      }

      id = R.id.center_xy_mobile;
      TextView centerXyMobile = ViewBindings.findChildViewById(rootView, id);
      if (centerXyMobile == null) {
        break missingId;
      }

      id = R.id.center_xy_name;
      TextView centerXyName = ViewBindings.findChildViewById(rootView, id);
      if (centerXyName == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      // Casting the root requires the layout's top-level view to be a RelativeLayout; otherwise
      // ClassCastException is thrown.
      return new ActivityUsercenterBinding((RelativeLayout) rootView, avatar, centerBk,
          centerXyMobile, centerXyName, listView, ll, tvPrivacy);
    }
    // The message carries the resource name of whichever ID was last assigned before the break.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
