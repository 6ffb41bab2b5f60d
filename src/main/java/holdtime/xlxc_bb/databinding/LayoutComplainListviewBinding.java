/*
 * Gives typed access to the layout_complain_listview layout: its RelativeLayout root plus the
 * complain_content and complain_date TextViews. inflate builds the view tree and passes it to
 * bind. bind fails fast unless both children are present under the root.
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

public final class LayoutComplainListviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView complainContent;

  @NonNull
  public final TextView complainDate;

  private LayoutComplainListviewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView complainContent, @NonNull TextView complainDate) {
    this.rootView = rootView;
    this.complainContent = complainContent;
    this.complainDate = complainDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutComplainListviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no parent-derived layout params and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutComplainListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_complain_listview, parent, false);
    // Attaching is done here by hand, because the inflater call above is told never to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutComplainListviewBinding bind(@NonNull View rootView) {
    // Records the id of the first missing child view and reports it below.
    int id;
    missingId: {
      // Children are checked in order, and the first absent one is reported, so if both are
      // missing the exception names complain_content, not complain_date.
      TextView complainContent = ViewBindings.findChildViewById(rootView, R.id.complain_content);
      if (complainContent == null) {
        id = R.id.complain_content;
        break missingId;
      }
      TextView complainDate = ViewBindings.findChildViewById(rootView, R.id.complain_date);
      if (complainDate == null) {
        id = R.id.complain_date;
        break missingId;
      }
      return new LayoutComplainListviewBinding((RelativeLayout) rootView, complainContent,
          complainDate);
    }
    // The numeric id is converted to its resource name, so a missing date view yields a message
    // ending in id/complain_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
