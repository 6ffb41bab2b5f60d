/*
 * Binds view_no_search_result, whose only named view is its LinearLayout root. bind performs no id
 * lookups: it uses the root itself both as rootView and as emptyView, so it never throws for a
 * missing child.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import holdtime.xlxc_bb.R;

public final class ViewNoSearchResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyView;

  private ViewNoSearchResultBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emptyView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNoSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNoSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_no_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoSearchResultBinding bind(@NonNull View rootView) {
    // With no lookups that can fail, this null check is the only validation; a null root fails
    // here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // emptyView and the root are the same object. The cast throws ClassCastException if the root
    // is not a LinearLayout.
    LinearLayout emptyView = (LinearLayout) rootView;

    return new ViewNoSearchResultBinding((LinearLayout) rootView, emptyView);
  }
}
