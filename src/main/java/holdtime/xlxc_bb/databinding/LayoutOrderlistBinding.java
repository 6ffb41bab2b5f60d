/*
 * Gives typed access to the layout_orderlist layout: a RelativeLayout root with one ImageView and
 * four TextViews for title, date, price and state. inflate creates the view tree and hands it to
 * bind. bind looks the five children up in a fixed order. It returns a fully populated binding, or
 * throws naming the first child it could not find.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class LayoutOrderlistBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView32;

  @NonNull
  public final TextView messageDate;

  @NonNull
  public final TextView messageTitle;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView state;

  /**
   * Private, so instances come only from bind, which passes non-null views for every parameter.
   */
  private LayoutOrderlistBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView32, @NonNull TextView messageDate,
      @NonNull TextView messageTitle, @NonNull TextView price, @NonNull TextView state) {
    this.rootView = rootView;
    this.imageView32 = imageView32;
    this.messageDate = messageDate;
    this.messageTitle = messageTitle;
    this.price = price;
    this.state = state;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOrderlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOrderlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but the inflater is told not to attach, so attaching
    // depends only on attachToParent below.
    View root = inflater.inflate(R.layout.layout_orderlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOrderlistBinding bind(@NonNull View rootView) {
    // Records the id of the first missing child view and reports it below.
    int id;
    missingId: {
      // Order of checks is imageView32, message_date, message_title, price, state; for example, if
      // price and state are missing but the others exist, the exception names price.
      ImageView imageView32 = ViewBindings.findChildViewById(rootView, R.id.imageView32);
      if (imageView32 == null) {
        id = R.id.imageView32;
        break missingId;
      }
      TextView messageDate = ViewBindings.findChildViewById(rootView, R.id.message_date);
      if (messageDate == null) {
        id = R.id.message_date;
        break missingId;
      }
      TextView messageTitle = ViewBindings.findChildViewById(rootView, R.id.message_title);
      if (messageTitle == null) {
        id = R.id.message_title;
        break missingId;
      }
      TextView price = ViewBindings.findChildViewById(rootView, R.id.price);
      if (price == null) {
        id = R.id.price;
        break missingId;
      }
      TextView state = ViewBindings.findChildViewById(rootView, R.id.state);
      if (state == null) {
        id = R.id.state;
        break missingId;
      }
      // Every local here passed its null check, so each public field is non-null; the cast
      // requires the root to be a RelativeLayout.
      return new LayoutOrderlistBinding((RelativeLayout) rootView, imageView32, messageDate,
          messageTitle, price, state);
    }
    // The numeric id becomes its resource name, e.g. ending in id/state when only the state view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
