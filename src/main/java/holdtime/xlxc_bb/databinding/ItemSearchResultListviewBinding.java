/*
 * Gives typed access to the item_search_result_listview layout: its LinearLayout root and the
 * single TextView inside it, so callers need no findViewById. Both inflate overloads build the
 * view tree and hand it to bind. bind returns an instance only when the child is found and
 * otherwise throws.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class ItemSearchResultListviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvItemResultListviewName;

  private ItemSearchResultListviewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvItemResultListviewName) {
    this.rootView = rootView;
    this.tvItemResultListviewName = tvItemResultListviewName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchResultListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchResultListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take layout params from it, while false keeps the view
    // detached so attaching happens only below; when attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.item_search_result_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchResultListviewBinding bind(@NonNull View rootView) {
    // Records the id of the first missing child view and reports it below.
    int id;
    missingId: {
      TextView tvItemResultListviewName = ViewBindings.findChildViewById(rootView, R.id.tv_item_result_listview_name);
      if (tvItemResultListviewName == null) {
        id = R.id.tv_item_result_listview_name;
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with ClassCastException, not with the missing-view error.
      return new ItemSearchResultListviewBinding((LinearLayout) rootView,
          tvItemResultListviewName);
    }
    // getResourceName turns the numeric id into its readable resource name, so the message names
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
