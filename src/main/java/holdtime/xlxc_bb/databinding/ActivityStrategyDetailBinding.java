/*
 * Wraps the activity_strategy_detail layout, whose root is a ScrollView, in an object holding
 * typed references to a WebView, an ImageView, a ListView and a TextView. Callers either inflate
 * the layout with one of the inflate overloads, which end in bind, or pass an already inflated
 * view straight to bind. bind resolves each child by ID in a fixed order. It either returns a
 * binding with every public field set or throws on the first ID it cannot find.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class ActivityStrategyDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final WebView gonglueDetailWebview;

  @NonNull
  public final ImageView grayBanner;

  @NonNull
  public final ListView refreshListView;

  /**
   * Holds the same object as the root view: bind assigns it from the root itself rather than
   * looking it up by ID.
   */
  @NonNull
  public final ScrollView strategydetailScrollview;

  @NonNull
  public final TextView textView57;

  private ActivityStrategyDetailBinding(@NonNull ScrollView rootView,
      @NonNull WebView gonglueDetailWebview, @NonNull ImageView grayBanner,
      @NonNull ListView refreshListView, @NonNull ScrollView strategydetailScrollview,
      @NonNull TextView textView57) {
    this.rootView = rootView;
    this.gonglueDetailWebview = gonglueDetailWebview;
    this.grayBanner = grayBanner;
    this.refreshListView = refreshListView;
    this.strategydetailScrollview = strategydetailScrollview;
    this.textView57 = textView57;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStrategyDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStrategyDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards lets a non-null parent supply layout
    // parameters without attaching it during inflation. When attachToParent is true the parent
    // must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_strategy_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStrategyDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each assignment to id comes before its lookup, so a break leaves id holding the ID that
    // failed. For example, if the WebView is found but gray_banner is absent, the exception below
    // names gray_banner.
    missingId: {
      id = R.id.gonglue_detail_webview;
      WebView gonglueDetailWebview = ViewBindings.findChildViewById(rootView, id);
      if (gonglueDetailWebview == null) {
        break missingId;
      }

      id = R.id.gray_banner;
      ImageView grayBanner = ViewBindings.findChildViewById(rootView, id);
      if (grayBanner == null) {
        break missingId;
      }

      id = R.id.refreshListView;
      ListView refreshListView = ViewBindings.findChildViewById(rootView, id);
      if (refreshListView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ScrollView. The same cast
      // is repeated in the constructor call below.
      ScrollView strategydetailScrollview = (ScrollView) rootView;

      id = R.id.textView57;
      TextView textView57 = ViewBindings.findChildViewById(rootView, id);
      if (textView57 == null) {
        break missingId;
      }

      return new ActivityStrategyDetailBinding((ScrollView) rootView, gonglueDetailWebview,
          grayBanner, refreshListView, strategydetailScrollview, textView57);
    }
    // Reached only through a break. getResourceName turns the integer ID into its readable
    // resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
