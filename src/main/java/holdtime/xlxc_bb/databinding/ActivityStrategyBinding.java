/*
 * Binds the activity_strategy layout to typed fields. inflate builds the view tree, and bind looks
 * up the five child views by id and keeps them with the root. bind stops at the first id it cannot
 * find and throws, naming that id's resource, so a binding object only exists once every view is
 * present.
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

/**
 * View binding of activity_strategy (RelativeLayout root).
 */
public final class ActivityStrategyBinding implements ViewBinding {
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

  /**
   * Private so that instances come only from bind, after every view has been found.
   */
  private ActivityStrategyBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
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
  public static ActivityStrategyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStrategyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and adds the root itself when asked. With attachToParent
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_strategy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStrategyBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that the exception after the block names the view that was
    // missing.
    int id;
    // Each failed lookup breaks out of this labelled block. The return at its end is reached only
    // when all five views were found.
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
      return new ActivityStrategyBinding((RelativeLayout) rootView, back, banner,
          refreshLayout, tabstrip, viewPager);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
