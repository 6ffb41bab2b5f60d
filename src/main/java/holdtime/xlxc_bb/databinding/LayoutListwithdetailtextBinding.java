/*
 * Gives typed access to the layout_listwithdetailtext layout: its RelativeLayout root and the
 * detail and message_title TextViews. Callers either inflate the layout, which ends in bind, or
 * bind an existing view. Either way an instance exists only once both children are found.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class LayoutListwithdetailtextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView messageTitle;

  private LayoutListwithdetailtextBinding(@NonNull RelativeLayout rootView, @NonNull TextView detail,
      @NonNull TextView messageTitle) {
    this.rootView = rootView;
    this.detail = detail;
    this.messageTitle = messageTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListwithdetailtextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListwithdetailtextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false means the view takes layout params from parent yet stays detached
    // unless attachToParent asks for addView below.
    View root = inflater.inflate(R.layout.layout_listwithdetailtext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListwithdetailtextBinding bind(@NonNull View rootView) {
    // Records the id of the first missing child view and reports it below.
    int id;
    missingId: {
      // detail is looked up before message_title, so when both are absent the error names detail.
      TextView detail = ViewBindings.findChildViewById(rootView, R.id.detail);
      if (detail == null) {
        id = R.id.detail;
        break missingId;
      }
      TextView messageTitle = ViewBindings.findChildViewById(rootView, R.id.message_title);
      if (messageTitle == null) {
        id = R.id.message_title;
        break missingId;
      }
      // The root must really be a RelativeLayout; any other root type throws ClassCastException at
      // this cast.
      return new LayoutListwithdetailtextBinding((RelativeLayout) rootView, detail, messageTitle);
    }
    // Reached only through break missingId, with id set to the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
