/*
 * Binds the activity_strategy_learning layout, rooted in a RelativeLayout, to typed fields for two
 * ImageViews, a SmartRefreshLayout, a PagerSlidingTabStrip and a ViewPager. The inflate overloads
 * build the view tree and then defer to bind, which is also the entry point for views inflated
 * elsewhere. Lookups run in declaration order and stop at the first missing ID, so a returned
 * binding has every field set.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import holdtime.xlxc_bb.R;

public final class ActivityStrategyLearningBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final PagerSlidingTabStrip tabstrip;

  @NonNull
  public final ViewPager viewPager;

  private ActivityStrategyLearningBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
      @NonNull ImageView banner, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull PagerSlidingTabStrip tabstrip, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.back = back;
    this.banner = banner;
    this.refreshLayout = refreshLayout;
    this.tabstrip = tabstrip;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStrategyLearningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStrategyLearningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation rather than passed to the inflater. With
    // true and a null parent, the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_strategy_learning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStrategyLearningBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup so that, after a break, it still identifies the
    // missing view for the exception message. If back and banner exist but refreshLayout does not,
    // the message names refreshLayout.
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

      id = R.id.tabstrip;
      PagerSlidingTabStrip tabstrip = ViewBindings.findChildViewById(rootView, id);
      if (tabstrip == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityStrategyLearningBinding((RelativeLayout) rootView, back, banner,
          refreshLayout, tabstrip, viewPager);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
