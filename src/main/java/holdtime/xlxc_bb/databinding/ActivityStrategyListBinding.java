/*
 * Holds typed references for the activity_strategy_list layout: a RelativeLayout root with two
 * ImageViews, a SmartRefreshLayout and a ListView. Both inflate overloads create the tree and pass
 * it to bind. bind looks up the four children in order and either builds the binding or throws,
 * naming the first absent ID.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import holdtime.xlxc_bb.R;

public final class ActivityStrategyListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ListView refreshListView;

  private ActivityStrategyListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
      @NonNull ImageView banner, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull ListView refreshListView) {
    this.rootView = rootView;
    this.back = back;
    this.banner = banner;
    this.refreshLayout = refreshLayout;
    this.refreshListView = refreshListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStrategyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStrategyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater; it is added to the parent only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_strategy_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStrategyListBinding bind(@NonNull View rootView) {
    int id;
    // Example: if refreshLayout exists but refreshListView does not, three lookups succeed and id
    // ends at refreshListView. The exception therefore names that ID.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.refreshListView;
      ListView refreshListView = ViewBindings.findChildViewById(rootView, id);
      if (refreshListView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException even when all
      // four children were found.
      return new ActivityStrategyListBinding((RelativeLayout) rootView, back, banner, refreshLayout,
          refreshListView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
