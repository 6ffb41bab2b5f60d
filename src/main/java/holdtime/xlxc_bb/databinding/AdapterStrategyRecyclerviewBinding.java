/*
 * Binds the adapter_strategy_recyclerview layout, whose root is itself a RecyclerView with no
 * named children to look up. inflate builds the tree and bind wraps the root.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import holdtime.xlxc_bb.R;

public final class AdapterStrategyRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private AdapterStrategyRecyclerviewBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterStrategyRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterStrategyRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the RecyclerView root; attaching, when requested, is done
    // separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_strategy_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterStrategyRecyclerviewBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this explicit check is what rejects a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a RecyclerView.
    return new AdapterStrategyRecyclerviewBinding((RecyclerView) rootView);
  }
}
